/* Stand-in for the 2D engine's GLHelper: the GL state switches do nothing, as there is no renderer. */
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static void enableTextures(final GL10 pGL) {
	}

	public static void enableTexCoordArray(final GL10 pGL) {
	}

	public static void enableDither(final GL10 pGL) {
	}
}
