/*
 * Groups static helpers for scenes; the one shown takes a scene, font texture, color and size.
 */
package com.Lordevo.FingerHockey;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.Texture;

public class Util {

	public static void ShowFont( Scene scene, int x, Texture fontTexture, int color,int width,int height) {
	}
}
