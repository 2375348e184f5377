/* Stand-in for the 2D engine's MusicFactory: checks the asset opens (IOException when missing) and returns a Music. */
package org.anddev.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Music();
	}
}
