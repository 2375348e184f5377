/* Stand-in for the 2D engine's SpriteBackground: holds the sprite shown behind a scene. */
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		mSprite = pSprite;
	}
}
