/* Stand-in for the 2D engine's RatioResolutionPolicy: holds the wanted width and height; no surface is sized. */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mWidth;
	private final float mHeight;

	public RatioResolutionPolicy(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}
}
