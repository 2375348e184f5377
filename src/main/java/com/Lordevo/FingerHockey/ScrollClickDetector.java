/*
 * Turns one pointer's touch stream into click and scroll callbacks. ACTION_DOWN records the start
 * point and time. ACTION_MOVE reports the offset since the last reported point once it passes a
 * distance threshold. ACTION_UP or ACTION_CANCEL reports a click if the press was short and never
 * scrolled, then falls through so the final offset can still be reported as a scroll.
 */
package com.Lordevo.FingerHockey;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.BaseDetector;

public class ScrollClickDetector extends BaseDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT = 10;
	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS_DEFAULT = 200;

	private final IScrollClickDetectorListener mScrollClickDetectorListener;

	private float mTriggerScrollMinimumDistance;
	private long mTriggerClickMaximumMilliseconds;

	private float mLastX;
	private float mLastY;

	/**
	 * Long.MIN_VALUE means no pending press, so the click test fails for any release without a
	 * DOWN and for a second release after a click.
	 */
	private long mDownTimeMilliseconds = Long.MIN_VALUE;
	/**
	 * Once set, every move scrolls however small it is, until the next DOWN.
	 */
	private boolean mTriggered;

	public ScrollClickDetector(final float pTriggerScrollMinimumDistance, final long pTriggerClickMaximumMilliseconds, final IScrollClickDetectorListener pScrollDetectorListener) {
		this.mTriggerScrollMinimumDistance = pTriggerScrollMinimumDistance;
		this.mTriggerClickMaximumMilliseconds = pTriggerClickMaximumMilliseconds;
		this.mScrollClickDetectorListener = pScrollDetectorListener;
	}

	public ScrollClickDetector(final IScrollClickDetectorListener pScrollDetectorListener) {
		this(ScrollClickDetector.TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT, ScrollClickDetector.TRIGGER_CLICK_MAXIMUM_MILLISECONDS_DEFAULT, pScrollDetectorListener);
	}

	public float getTriggerScrollMinimumDistance() {
		return this.mTriggerScrollMinimumDistance;
	}

	public void setTriggerScrollMinimumDistance(final float pTriggerScrollMinimumDistance) {
		this.mTriggerScrollMinimumDistance = pTriggerScrollMinimumDistance;
	}

	public long getTriggerClickMaximumMilliseconds() {
		return this.mTriggerClickMaximumMilliseconds;
	}

	public void setTriggerClickMaximumMilliseconds(final long pClickMaximumMilliseconds) {
		this.mTriggerClickMaximumMilliseconds = pClickMaximumMilliseconds;
	}

	@Override
	public boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		boolean handled = false;

		final float x = this.getX(pSceneTouchEvent);
		final float y = this.getY(pSceneTouchEvent);
		
		switch(pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mLastX = x;
				this.mLastY = y;
				this.mTriggered = false;
				this.mDownTimeMilliseconds = pSceneTouchEvent.getMotionEvent().getDownTime();
				handled = true;
				break;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL: {
					final long upTimeMilliseconds = pSceneTouchEvent.getMotionEvent().getEventTime();
					// The same as up minus down <= maximum: down 1000, up 1150, maximum 200 give
					// 950 <= 1000, a click, but up 1300 does not.
					if ((upTimeMilliseconds - this.mTriggerClickMaximumMilliseconds) <= this.mDownTimeMilliseconds) {
						if (!this.mTriggered) {
							// Cleared before the callback so the same press cannot click twice.
							this.mDownTimeMilliseconds = Long.MIN_VALUE;
							this.mScrollClickDetectorListener.onClick(this, pSceneTouchEvent);
						}
					}
				}
				// falls through: the release is also handled as a final move
			case TouchEvent.ACTION_MOVE: {
					// Offsets run from the last reported point, or from the DOWN point before any
					// scroll, so they add up to the total drag.
					final float distanceX = x - this.mLastX;
					final float distanceY = y - this.mLastY;
					final float triggerScrollMinimumDistance = this.mTriggerScrollMinimumDistance;
					// Each axis is tested on its own and strictly: with the default of 10, moves
					// of (8,8) or (10,0) stay below, while (11,0) triggers.
					if (this.mTriggered || Math.abs(distanceX) > triggerScrollMinimumDistance || Math.abs(distanceY) > triggerScrollMinimumDistance) {
						this.mScrollClickDetectorListener.onScroll(this, pSceneTouchEvent, distanceX, distanceY);
						this.mLastX = x;
						this.mLastY = y;
						this.mTriggered = true;						
					}
				}
				handled = true;
				break;
		}
		// Actions other than down, move, up and cancel return false.
		return handled;
	}

	/**
	 * Overridable so that a subclass can supply other coordinates than the event's own x and y.
	 */
	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	public static interface IScrollClickDetectorListener {
		public abstract void onClick(ScrollClickDetector pScrollClickDetector, TouchEvent pTouchEvent);
		
		public abstract void onScroll(final ScrollClickDetector pScrollDetector, final TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}
}
