/* Stand-in for the 2D engine's AssetTextureSource: an asset image, its size read from the file; a missing asset is an error. */
package org.anddev.andengine.opengl.texture.source;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetTextureSource implements ITextureSource {
	private final int mWidth;
	private final int mHeight;

	public AssetTextureSource(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// Throws, where the engine only logs the failure and goes on.
			throw new IllegalArgumentException("Failed loading asset: " + pAssetPath, e);
		}
		mWidth = options.outWidth;
		mHeight = options.outHeight;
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
