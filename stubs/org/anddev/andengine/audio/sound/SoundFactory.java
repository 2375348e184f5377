/* Stand-in for the 2D engine's SoundFactory: checks the asset opens (IOException when missing) and returns a Sound. */
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
		return new Sound();
	}
}
