/* Stand-in for the 2D engine's TouchEvent: a point in scene units, an action (MotionEvent's constants) and the MotionEvent behind it. */
package org.anddev.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;

	private final float mX;
	private final float mY;
	private final int mAction;
	private final MotionEvent mMotionEvent;

	private TouchEvent(final float pX, final float pY, final int pAction, final MotionEvent pMotionEvent) {
		mX = pX;
		mY = pY;
		mAction = pAction;
		mMotionEvent = pMotionEvent;
	}

	/**
	 * Each call builds a new event here, while the engine's obtain takes one from a pool for
	 * reuse.
	 */
	public static TouchEvent obtain(final float pX, final float pY, final int pAction, final MotionEvent pMotionEvent) {
		return new TouchEvent(pX, pY, pAction, pMotionEvent);
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public int getAction() {
		return mAction;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}
}
