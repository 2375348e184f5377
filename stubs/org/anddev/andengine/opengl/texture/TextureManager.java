/* Stand-in for the 2D engine's TextureManager: keeps the loaded textures. */
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.Collections;

public class TextureManager {
	private final ArrayList<Texture> mTextures = new ArrayList<Texture>();

	public void loadTexture(final Texture pTexture) {
		mTextures.add(pTexture);
	}

	public void loadTextures(final Texture... pTextures) {
		Collections.addAll(mTextures, pTextures);
	}
}
