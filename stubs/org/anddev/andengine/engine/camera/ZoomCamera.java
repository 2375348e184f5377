/* Stand-in for the 2D engine's ZoomCamera: a camera whose centre can be moved, kept inside optional bounds. */
package org.anddev.andengine.engine.camera;

public class ZoomCamera extends Camera {
	private float mBoundsMinX;
	private float mBoundsMaxX;
	private float mBoundsMinY;
	private float mBoundsMaxY;
	private boolean mBoundsEnabled;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBounds(final float pBoundMinX, final float pBoundMaxX, final float pBoundMinY, final float pBoundMaxY) {
		mBoundsMinX = pBoundMinX;
		mBoundsMaxX = pBoundMaxX;
		mBoundsMinY = pBoundMinY;
		mBoundsMaxY = pBoundMaxY;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		mBoundsEnabled = pBoundsEnabled;
	}

	public void offsetCenter(final float pX, final float pY) {
		final float width = getWidth();
		final float height = getHeight();
		mMinX += pX;
		mMinY += pY;
		if (mBoundsEnabled) {
			mMinX = Math.max(mBoundsMinX, Math.min(mMinX, mBoundsMaxX - width));
			mMinY = Math.max(mBoundsMinY, Math.min(mMinY, mBoundsMaxY - height));
		}
		mMaxX = mMinX + width;
		mMaxY = mMinY + height;
	}
}
