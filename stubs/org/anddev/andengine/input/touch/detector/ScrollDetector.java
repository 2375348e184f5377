/* Stand-in for the 2D engine's ScrollDetector: reports each move's distance from the last point of the gesture. */
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class ScrollDetector extends BaseDetector {
	private final IScrollDetectorListener mScrollDetectorListener;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		mScrollDetectorListener = pScrollDetectorListener;
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = getX(pSceneTouchEvent);
		final float y = getY(pSceneTouchEvent);
		// Each non-down event scrolls at once, while the engine's detector first waits until the
		// finger passes a minimum distance.
		if (pSceneTouchEvent.getAction() != TouchEvent.ACTION_DOWN) {
			mScrollDetectorListener.onScroll(this, pSceneTouchEvent, x - mLastX, y - mLastY);
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	public static interface IScrollDetectorListener {
		public void onScroll(final ScrollDetector pScrollDetector, final TouchEvent pTouchEvent, final float pDistanceX, final float pDistanceY);
	}
}
