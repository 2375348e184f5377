/* Stand-in for the 2D engine's Line: an entity from (x1, y1) to (x2, y2) with a line width. */
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class Line extends Entity {
	private final float mX2;
	private final float mY2;
	private float mLineWidth = 1;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2) {
		super(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
	}

	public void setLineWidth(final float pLineWidth) {
		mLineWidth = pLineWidth;
	}
}
