/* Stand-in for the 2D engine's EmptyBitmapTextureSource: a blank source of a given size. */
package org.anddev.andengine.opengl.texture.source;

public class EmptyBitmapTextureSource implements ITextureSource {
	private final int mWidth;
	private final int mHeight;

	public EmptyBitmapTextureSource(final int pWidth, final int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}
}
