/* Stand-in for the 2D engine's TextureRegion: a rectangle of a texture whose size sprites take. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
	protected final Texture mTexture;
	protected final int mTexturePositionX;
	protected final int mTexturePositionY;
	private int mWidth;
	private int mHeight;

	public TextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		mTexture = pTexture;
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setWidth(final int pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final int pHeight) {
		mHeight = pHeight;
	}
}
