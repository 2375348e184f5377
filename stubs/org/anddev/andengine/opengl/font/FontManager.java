/* Stand-in for the 2D engine's FontManager: keeps the loaded fonts. */
package org.anddev.andengine.opengl.font;

import java.util.ArrayList;

public class FontManager {
	private final ArrayList<Font> mFonts = new ArrayList<Font>();

	public void loadFont(final Font pFont) {
		mFonts.add(pFont);
	}
}
