/* Stand-in for the 2D engine's TextureOptions: the filtering choices a texture is made with. */
package org.anddev.andengine.opengl.texture;

public enum TextureOptions {
	NEAREST,
	BILINEAR_PREMULTIPLYALPHA,
	REPEATING_BILINEAR_PREMULTIPLYALPHA
}
