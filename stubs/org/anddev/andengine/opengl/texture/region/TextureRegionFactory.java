/* Stand-in for the 2D engine's TextureRegionFactory: regions sized from the real asset image or from a texture source. */
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class TextureRegionFactory {
	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		return createFromSource(pTexture, new AssetTextureSource(pContext, pAssetPath), pTexturePositionX, pTexturePositionY);
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final ITextureSource textureSource = new AssetTextureSource(pContext, pAssetPath);
		return new TiledTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, textureSource.getWidth(), textureSource.getHeight(), pTileColumns, pTileRows);
	}

	/**
	 * The source is never added to the texture here, so nothing lands on it, while the engine's
	 * factory places the source on the texture at the given position.
	 */
	public static TextureRegion createFromSource(final Texture pTexture, final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pTextureSource.getWidth(), pTextureSource.getHeight());
	}
}
