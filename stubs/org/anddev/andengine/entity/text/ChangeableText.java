/* Stand-in for the 2D engine's ChangeableText: a Text whose string can be changed, re-measured each time. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Text {
	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum) {
		// Ignores pCharactersMaximum, which the engine uses to size its text buffers.
		super(pX, pY, pFont, pText, pHorizontalAlign);
	}

	public void setText(final String pText) {
		updateText(pText);
	}
}
