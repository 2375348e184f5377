/* Stand-in for the 2D engine's Font: measures text with an android.graphics.Paint of the given typeface and size; no glyphs are rendered. */
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.Texture;

public class Font {
	private final Paint mPaint = new Paint();
	private final int mLineHeight;

	public Font(final Texture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
		final Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		mLineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	public int getLineHeight() {
		return mLineHeight;
	}

	public float getStringWidth(final String pText) {
		return mPaint.measureText(pText);
	}
}
