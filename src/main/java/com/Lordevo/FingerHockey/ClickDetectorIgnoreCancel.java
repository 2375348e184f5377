/*
 * Turns managed touch events into clicks: a down records when the gesture began, and a following
 * up fires the listener's onClick only if it comes within the configured maximum duration of that
 * down. A cancel, or a fired click, clears the recorded down time, so one press can produce at
 * most one click.
 */
package com.Lordevo.FingerHockey;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.BaseDetector;

public class ClickDetectorIgnoreCancel extends BaseDetector {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS_DEFAULT = 200;

	// ===========================================================
	// Fields
	// ===========================================================

	private long mDownTimeMilliseconds = Long.MIN_VALUE;

	/**
	 * The most milliseconds between down and up that still count as a click; 200 unless given to
	 * the constructor or changed by the setter.
	 */
	private long mTriggerClickMaximumMilliseconds;
	private final IClickDetectorIgnoreCancelListener mClickDetectorListener;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ClickDetectorIgnoreCancel(final long pClickMaximumMilliseconds,
			final IClickDetectorIgnoreCancelListener pClickDetectorListener) {
		this.mTriggerClickMaximumMilliseconds = pClickMaximumMilliseconds;
		this.mClickDetectorListener = pClickDetectorListener;
	}

	public ClickDetectorIgnoreCancel(
			final IClickDetectorIgnoreCancelListener pClickDetectorListener) {
		this(TRIGGER_CLICK_MAXIMUM_MILLISECONDS_DEFAULT, pClickDetectorListener);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public long getTriggerClickMaximumMilliseconds() {
		return this.mTriggerClickMaximumMilliseconds;
	}

	public void setTriggerClickMaximumMilliseconds(
			final long pClickMaximumMilliseconds) {
		this.mTriggerClickMaximumMilliseconds = pClickMaximumMilliseconds;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		boolean handled = true;

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			// Stores the gesture's start time from the Android MotionEvent, which the up event's
			// time is later measured against.
			this.mDownTimeMilliseconds = pSceneTouchEvent.getMotionEvent()
					.getDownTime();
			break;
		case TouchEvent.ACTION_UP:
			final long upTimeMilliseconds = pSceneTouchEvent.getMotionEvent()
					.getEventTime();

			// Example with the 200 ms default: down at 1000 and up at 1150 gives 950 <= 1000, a
			// click; up at 1250 gives 1050 > 1000, no click. Once the down time is reset to
			// Long.MIN_VALUE, an up with an ordinary event time never passes.
			if (upTimeMilliseconds - this.mTriggerClickMaximumMilliseconds <= this.mDownTimeMilliseconds) {
				this.mDownTimeMilliseconds = Long.MIN_VALUE;
				this.mClickDetectorListener.onClick(this, pSceneTouchEvent);
			}
			break;
		case TouchEvent.ACTION_CANCEL:
			this.mDownTimeMilliseconds = Long.MIN_VALUE;
			break;
		default:
			// Moves and any other actions are reported as unhandled and leave the recorded down
			// time unchanged.
			handled = false;
			break;
		}

		return handled;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface IClickDetectorIgnoreCancelListener {
		public void onClick(final ClickDetectorIgnoreCancel pClickDetector,
				final TouchEvent pTouchEvent);
	}
}
