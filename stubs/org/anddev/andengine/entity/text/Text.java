/* Stand-in for the 2D engine's Text: a shape sized by its font (widest line, line height times line count). */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class Text extends Shape {
	private final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
	}

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		// Drops pHorizontalAlign; the engine's Text aligns each line by it.
		super(pX, pY, 0, 0);
		mFont = pFont;
		updateText(pText);
	}

	public String getText() {
		return mText;
	}

	void updateText(final String pText) {
		mText = pText;
		final String[] lines = pText.split("\n");
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, mFont.getStringWidth(line));
		}
		mWidth = width;
		mHeight = lines.length * mFont.getLineHeight();
	}
}
