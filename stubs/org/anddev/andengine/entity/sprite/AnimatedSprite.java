/* Stand-in for the 2D engine's AnimatedSprite: a sprite of one tile of a tiled region, with a current tile index. */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
		mCurrentTileIndex = pTileRow * ((TiledTextureRegion) getTextureRegion()).getTileColumns() + pTileColumn;
	}
}
