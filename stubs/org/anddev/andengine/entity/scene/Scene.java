/* Stand-in for the 2D engine's Scene: the root entity, its background and its touch areas, with touch-area binding. */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private SpriteBackground mBackground;
	private final ArrayList<Shape> mTouchAreas = new ArrayList<Shape>();
	private boolean mTouchAreaBindingEnabled;
	private Shape mBoundTouchArea;

	public Scene() {
		super(0, 0);
	}

	public void setBackground(final SpriteBackground pBackground) {
		mBackground = pBackground;
	}

	public void registerTouchArea(final Shape pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void unregisterTouchArea(final Shape pTouchArea) {
		mTouchAreas.remove(pTouchArea);
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	/**
	 * With binding, the area that took a gesture's DOWN gets the rest of it wherever it moves.
	 * Otherwise the last registered visible area containing the point goes first; stops at the first
	 * that handles the event.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();

		final Shape boundTouchArea = mBoundTouchArea;
		if (mTouchAreaBindingEnabled && boundTouchArea != null && action != TouchEvent.ACTION_DOWN) {
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL) {
				mBoundTouchArea = null;
			}
			return boundTouchArea.onAreaTouched(pSceneTouchEvent, x - boundTouchArea.getX(), y - boundTouchArea.getY());
		}

		for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
			final Shape touchArea = mTouchAreas.get(i);
			if (touchArea.isVisible() && touchArea.contains(x, y)
					&& touchArea.onAreaTouched(pSceneTouchEvent, x - touchArea.getX(), y - touchArea.getY())) {
				if (mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
					mBoundTouchArea = touchArea;
				}
				return true;
			}
		}
		// No scene touch listener gets the unhandled event here, as it would in the engine.
		return false;
	}
}
