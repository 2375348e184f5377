/* Stand-in for the 2D engine's Camera: the visible area of the scene, in scene units. */
package org.anddev.andengine.engine.camera;

public class Camera {
	protected float mMinX;
	protected float mMaxX;
	protected float mMinY;
	protected float mMaxY;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mMinX = pX;
		mMaxX = pX + pWidth;
		mMinY = pY;
		mMaxY = pY + pHeight;
	}

	public float getMinX() {
		return mMinX;
	}

	public float getMinY() {
		return mMinY;
	}

	public float getWidth() {
		return mMaxX - mMinX;
	}

	public float getHeight() {
		return mMaxY - mMinY;
	}
}
