/* Stand-in for the 2D engine's RectangleTextureSourceDecoratorShape: the whole-rectangle shape a decorator fills. */
package org.anddev.andengine.opengl.texture.source.decorator.shape;

public class RectangleTextureSourceDecoratorShape {
}
