/* Stand-in for the 2D engine's LinearGradientFillTextureSourceDecorator: a gradient over another source, keeping that source's size; nothing is painted. */
package org.anddev.andengine.opengl.texture.source.decorator;

import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.opengl.texture.source.decorator.shape.RectangleTextureSourceDecoratorShape;

public class LinearGradientFillTextureSourceDecorator implements ITextureSource {
	private final ITextureSource mTextureSource;

	/**
	 * The shape, colours and direction are ignored here, while the engine's decorator paints the
	 * gradient over the wrapped source.
	 */
	public LinearGradientFillTextureSourceDecorator(final ITextureSource pTextureSource, final RectangleTextureSourceDecoratorShape pTextureSourceDecoratorShape, final int pFromColor, final int pToColor, final LinearGradientDirection pLinearGradientDirection) {
		mTextureSource = pTextureSource;
	}

	@Override
	public int getWidth() {
		return mTextureSource.getWidth();
	}

	@Override
	public int getHeight() {
		return mTextureSource.getHeight();
	}

	public static enum LinearGradientDirection {
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT,
		TOP_TO_BOTTOM,
		BOTTOM_TO_TOP
	}
}
