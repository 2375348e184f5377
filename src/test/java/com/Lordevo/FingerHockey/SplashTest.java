/*
 * Checks under Robolectric that Splash, with the menu preference at 1, starts nothing in its first
 * second and by 2.1 seconds has started Menu and is finishing. It then builds Menu from that
 * intent and checks that the preference is still 1 and that two sprites read by reflection are
 * visible.
 */
package com.Lordevo.FingerHockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void splashOpensTheMainMenuAfterTwoSeconds() {
		Preferences.mCurrentMenu = 1;
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Added to the first second, this makes 2.1 s, which is past the two-second delay with 100
		// ms to spare.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		final Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Menu.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final Menu menu = Robolectric.buildActivity(Menu.class, next).setup().get();
		assertEquals(1, Preferences.mCurrentMenu);
		assertTrue(Touch.<Sprite> field(menu, "mCaption").isVisible());
		assertTrue(Touch.<Sprite> field(menu, "mOnePlayer").isVisible());
	}
}
