/* Stand-in for the 2D engine's ITextureSource: something with a pixel width and height to put on a texture. */
package org.anddev.andengine.opengl.texture.source;

public interface ITextureSource {
	public int getWidth();

	public int getHeight();
}
