package com.Lordevo.FingerHockey;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.input.touch.TouchEvent;
import org.junit.Assert;

/**
 * A person's touches on an activity's scene, and a look at the activity's own fields.
 */
final class Touch {
	/** At the middle of the shape's box, which has a size as on a device. */
	static void tap(final Scene pScene, final Shape pShape) {
		// Fails early on a shape with no size, whose middle would be its top-left corner.
		Assert.assertTrue(pShape.getWidth() > 0 && pShape.getHeight() > 0);
		tap(pScene, pShape.getX() + pShape.getWidth() / 2, pShape.getY() + pShape.getHeight() / 2);
	}

	/** Down, then up 50 ms later at the same point. */
	static void tap(final Scene pScene, final float pX, final float pY) {
		final long down = SystemClock.uptimeMillis();
		send(pScene, pX, pY, MotionEvent.ACTION_DOWN, down, down);
		// The up reuses the down time, so both events form one gesture.
		send(pScene, pX, pY, MotionEvent.ACTION_UP, down, down + 50);
	}

	/** Down at the start, a move halfway, a move and the release at the end, half a second later. */
	static void drag(final Scene pScene, final float pX1, final float pY1, final float pX2, final float pY2) {
		final long down = SystemClock.uptimeMillis();
		send(pScene, pX1, pY1, MotionEvent.ACTION_DOWN, down, down);
		send(pScene, (pX1 + pX2) / 2, (pY1 + pY2) / 2, MotionEvent.ACTION_MOVE, down, down + 250);
		send(pScene, pX2, pY2, MotionEvent.ACTION_MOVE, down, down + 500);
		// The release repeats the last move's point and time.
		send(pScene, pX2, pY2, MotionEvent.ACTION_UP, down, down + 500);
	}

	private static void send(final Scene pScene, final float pX, final float pY, final int pAction, final long pDown, final long pTime) {
		pScene.onSceneTouchEvent(TouchEvent.obtain(pX, pY, pAction, MotionEvent.obtain(pDown, pTime, pAction, pX, pY, 0)));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(final Object pObject, final String pName) {
		// getDeclaredField sees only one class's own fields, so the search climbs through the
		// superclasses.
		for (Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				final Field f = c.getDeclaredField(pName);
				f.setAccessible(true);
				// Unchecked: a wrong T fails where the caller uses the value, not here.
				return (T) f.get(pObject);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + pName);
	}
}
