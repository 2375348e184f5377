/*
 * Turns one touch on a piece into three listener calls: a down reports a zero offset, each move
 * reports the charge, and a release reports the shot. Every call also passes the detector and the
 * raw event. Move and release report the finger's offset from the last down point together with
 * its current scene point. The down point is kept in two fields between events, so the offsets
 * only mean something once a down has been seen.
 */
package com.Lordevo.FingerHockey;

import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.BaseDetector;

/**
 * Touch of a piece: the down selects it, each move charges the shot and the release shoots. The
 * angle is the finger's offset from where it went down, the touch point is the finger's scene point.
 */
public class CatapultDetector extends BaseDetector {
	// ===========================================================
	// Fields
	// ===========================================================

	private final ICatapultDetectorListener mCatapultDetectorListener;

	/**
	 * Scene point of the most recent ACTION_DOWN. It stays 0,0 until the first down, so a move or
	 * release that arrives before any down is measured from the scene origin.
	 */
	private float mDownX;
	private float mDownY;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CatapultDetector(final ICatapultDetectorListener pCatapultDetectorListener) {
		// The one listener receives every call for this detector's lifetime.
		this.mCatapultDetectorListener = pCatapultDetectorListener;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();

		switch (pSceneTouchEvent.getAction()) {
		case TouchEvent.ACTION_DOWN:
			this.mDownX = x;
			this.mDownY = y;
			// The finger has not moved yet, so selection always gets a 0,0 angle.
			this.mCatapultDetectorListener.onSelect(this, pSceneTouchEvent, 0, 0);
			return true;
		case TouchEvent.ACTION_MOVE:
			// Down at (100, 200) and move to (130, 180) reports angle (30, -20) and touch (130,
			// 180).
			this.mCatapultDetectorListener.onCharge(this, pSceneTouchEvent, x - this.mDownX, y - this.mDownY, x, y);
			return true;
		case TouchEvent.ACTION_UP:
			this.mCatapultDetectorListener.onShoot(this, pSceneTouchEvent, x - this.mDownX, y - this.mDownY, x, y);
			return true;
		// Any other action is not consumed and leaves the stored down point as it was.
		default:
			return false;
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface ICatapultDetectorListener {
		public void onSelect(final CatapultDetector pCatapultDetector, final TouchEvent pTouchEvent, final float pAngleX, final float pAngleY);

		public void onCharge(final CatapultDetector pCatapultDetector, final TouchEvent pTouchEvent, final float pAngleX, final float pAngleY,
				final float pTouchX, final float pTouchY);

		public void onShoot(final CatapultDetector pCatapultDetector, final TouchEvent pTouchEvent, final float pAngleX, final float pAngleY,
				final float pTouchX, final float pTouchY);
	}
}
