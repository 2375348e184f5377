/* Stand-in for the 2D engine's ClickDetector: an ACTION_UP within 200 ms of the gesture's down time is a click. */
package org.anddev.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class ClickDetector extends BaseDetector {
	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS = 200;

	private final IClickDetectorListener mClickDetectorListener;

	public ClickDetector(final IClickDetectorListener pClickDetectorListener) {
		mClickDetectorListener = pClickDetectorListener;
	}

	@Override
	public boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		final MotionEvent motionEvent = pSceneTouchEvent.getMotionEvent();
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
				&& motionEvent.getEventTime() - motionEvent.getDownTime() <= TRIGGER_CLICK_MAXIMUM_MILLISECONDS) {
			mClickDetectorListener.onClick(this, pSceneTouchEvent);
			return true;
		}
		return false;
	}

	public static interface IClickDetectorListener {
		public void onClick(final ClickDetector pClickDetector, final TouchEvent pTouchEvent);
	}
}
