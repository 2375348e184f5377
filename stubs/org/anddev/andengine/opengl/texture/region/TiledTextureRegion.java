/* Stand-in for the 2D engine's TiledTextureRegion: a region cut into columns x rows tiles of equal size. */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileColumns() {
		return mTileColumns;
	}

	public int getTileWidth() {
		return getWidth() / mTileColumns;
	}

	public int getTileHeight() {
		return getHeight() / mTileRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(mTexture, mTexturePositionX, mTexturePositionY, getWidth(), getHeight(), mTileColumns, mTileRows);
	}
}
