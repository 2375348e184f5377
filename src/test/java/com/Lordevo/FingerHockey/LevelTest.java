/*
 * Robolectric tests of the arcade flow across Menu and Level. They cover the arcade screen's star,
 * lock and price buttons, winning a level by dragging a piece at the ball, the pause menu, and how
 * the best shot count is stored and turned into stars. The tests share state through static
 * Preferences fields and the default SharedPreferences, so setUp resets the statics before each
 * test. The helpers read the activities' fields through Touch.field, move the looper clock with
 * run, and fire touches with Touch.tap and Touch.drag; shoot, assertStars and assertButtons build
 * on those.
 */
package com.Lordevo.FingerHockey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	@Before
	public void setUp() {
		// The static fields outlive a single test, so each one is reset here: main menu current,
		// first level, and a generator seeded with 1 so its draws repeat from run to run.
		Preferences.mCurrentMenu = 1;
		Preferences.mLevel = 0;
		Preferences.mRandomGenerator = new Random(1);
	}

	@Test
	public void arcadeShowsStarsLocksPricesAndStartsALevel() {
		// A stored count of 1 shows star3 and a count of 3 shows star1, as the expected buttons
		// below spell out.
		best(0, 1);
		best(1, 3);
		final Menu m = Robolectric.buildActivity(Menu.class).setup().get();
		Touch.tap(scene(m), Touch.<Sprite> field(m, "mArcade"));
		assertEquals(4, Preferences.mCurrentMenu);
		final Sprite[] b = Touch.field(m, "mLevelButton4");
		assertEquals(15, b.length);
		for (Sprite s : b) {
			assertTrue(s.isVisible());
		}
		// Level 3, the first without a stored count, is open with star0, the two after it are
		// locked, and the last ten carry a price and no number.
		assertButtons(m, "star3 1, star1 2, star0 3, lock , lock " + ", empty $".repeat(10));
		// A locked button (index 3) starts nothing and opens no dialog, while a priced one (index
		// 5) opens the buy dialog.
		Touch.tap(scene(m), b[3]);
		assertNull(shadowOf(m).getNextStartedActivityForResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Touch.tap(scene(m), b[5]);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Tapping an open level starts Level for a result with request code 100 and stores its
		// index in mLevel.
		Touch.tap(scene(m), b[2]);
		final IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(Level.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(100, r.requestCode);
		assertEquals(2, Preferences.mLevel);
	}

	@Test
	public void aLevelIsWonInOneShotAndContinueOpensTheNext() {
		Preferences.mLevel = 3;
		final ActivityController<Level> c = Robolectric.buildActivity(Level.class).setup();
		final Level l = c.get();
		run(1000);
		// mPlayer2 holds the other side's pieces; dragging one must leave it where it was once the
		// looper has run.
		final Player o = Touch.<Player[]> field(l, "mPlayer2")[0];
		final float x = o.position.getX(), y = o.position.getY();
		Touch.drag(scene(l), x, y, x + 300, y);
		run(1000);
		assertEquals(x, o.position.getX(), 0);
		// One shot at the ball ends level 3 with three stars, stores a count of 1 and vibrates
		// with the pattern 150, 1000.
		shoot(l, 0);
		assertStars(l, 3);
		assertEquals(1, prefs().getInt(Preferences.KEY_LEVEL_COUNT(3), 0));
		assertArrayEquals(new long[] { 150, 1000 }, shadowOf((Vibrator) l.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		final Text cont = Touch.field(l, "mMenuContinue");
		assertEquals("Continue", cont.getText());
		// Red 1 marks Continue as usable; after a timeout or on the last free level it is 0.5.
		assertEquals(1, cont.getRed(), 0);
		// Continue moves on by recreating the activity, so the controller then holds a new Level
		// instance whose end menu is hidden.
		tapText(l, "mMenuContinue");
		run(100);
		assertEquals(4, Preferences.mLevel);
		assertNotSame(l, c.get());
		assertFalse(visible(c.get(), "mMenuRectangle"));
	}

	@Test
	public void pauseMenuResumesRepeatsAndQuitsToTheArcadeWithTheNewStars() {
		final ActivityController<Menu> mc = Robolectric.buildActivity(Menu.class).setup();
		Touch.tap(scene(mc.get()), Touch.<Sprite> field(mc.get(), "mArcade"));
		Touch.tap(scene(mc.get()), Touch.<Sprite[]> field(mc.get(), "mLevelButton4")[0]);
		final IntentForResult r = shadowOf(mc.get()).getNextStartedActivityForResult();
		// Back on a Level that is only created, before start and resume, must not throw; a fresh,
		// fully set-up Level is used after it.
		back(Robolectric.buildActivity(Level.class, r.intent).create().get());
		final Level l = Robolectric.buildActivity(Level.class, r.intent).setup().get();
		run(1000);
		// A shot turned 180 degrees goes away from the ball, so back then opens the pause menu
		// with Resume rather than the end menu.
		shoot(l, 180);
		final Text time = Touch.field(l, "mTimeText");
		back(l);
		assertEquals("Resume", Touch.<Text> field(l, "mMenuContinue").getText());
		assertTrue(visible(l, "mMenuRepeat") && visible(l, "mMenuQuit"));
		final String paused = time.getText();
		// While paused the clock text stays the same over 2 s; after Resume it changes.
		run(2000);
		assertEquals(paused, time.getText());
		tapText(l, "mMenuContinue");
		assertFalse(visible(l, "mMenuRectangle"));
		run(2000);
		assertFalse(paused.equals(time.getText()));
		back(l);
		// Repeat restarts the level: the clock shows 1:00 again and the earlier miss no longer
		// counts, so one shot still gives three stars.
		tapText(l, "mMenuRepeat");
		assertFalse(visible(l, "mMenuRectangle"));
		assertEquals("1:00", time.getText());
		run(1000);
		shoot(l, 0);
		assertStars(l, 3);
		// Quit finishes Level with result code 4; handing that result to the Menu leaves it on the
		// arcade screen with level 1 at star3 and level 2 now open.
		tapText(l, "mMenuQuit");
		assertTrue(l.isFinishing());
		assertEquals(4, shadowOf(l).getResultCode());
		shadowOf(mc.get()).receiveResult(r.intent, 4, null);
		run(100);
		assertEquals(4, Preferences.mCurrentMenu);
		assertButtons(mc.get(), "star3 1, star0 2, lock ");
	}

	@Test
	public void starsFollowTheShotsTheBestCountIsKeptAndATimeoutGivesNone() {
		final Level l = Robolectric.buildActivity(Level.class).setup().get();
		// 62 s without a shot runs the clock out: no stars, no stored count, and a dimmed Continue
		// that leaves mLevel at 0 when tapped.
		run(62000);
		assertStars(l, 0);
		assertFalse(prefs().contains(Preferences.KEY_LEVEL_COUNT(0)));
		final Text cont = Touch.field(l, "mMenuContinue");
		assertEquals(0.5f, cont.getRed(), 0);
		tapText(l, "mMenuContinue");
		assertEquals(0, Preferences.mLevel);
		tapText(l, "mMenuRepeat");
		run(1000);
		// A miss then a hit is two shots, giving two stars and a stored count of 2.
		shoot(l, 180);
		shoot(l, 0);
		assertStars(l, 2);
		assertEquals(2, prefs().getInt(Preferences.KEY_LEVEL_COUNT(0), 0));
		assertEquals(1, cont.getRed(), 0);
		tapText(l, "mMenuRepeat");
		run(1000);
		// Three shots end the level, but the stored count stays 2, so this worse result does not
		// replace the best one.
		shoot(l, 180);
		shoot(l, 180);
		shoot(l, 0);
		assertTrue(visible(l, "mMenuRectangle"));
		assertEquals(2, prefs().getInt(Preferences.KEY_LEVEL_COUNT(0), 0));

		// Level index 4 is won with three stars, yet Continue stays dimmed.
		Preferences.mLevel = 4;
		final Level last = Robolectric.buildActivity(Level.class).setup().get();
		run(1000);
		shoot(last, 0);
		assertStars(last, 3);
		assertEquals(0.5f, Touch.<Text> field(last, "mMenuContinue").getRed(), 0);
	}

	@Test
	public void aPurchaseOpensThePricedLevelsButKeepsThoseAfterTheFirstUnsolvedLocked() {
		// Levels 1 to 5 all solved in two shots each.
		for (int i = 0; i < 5; i++) {
			best(i, 2);
		}
		final Menu m = Robolectric.buildActivity(Menu.class).setup().get();
		Touch.tap(scene(m), Touch.<Sprite> field(m, "mArcade"));
		assertButtons(m, "star2 1, star2 2, star2 3, star2 4, star2 5" + ", empty $".repeat(10));
		// The purchase result arrives while the arcade is showing; the screen stays on the arcade
		// and its buttons are redrawn.
		m.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"full_version\"}"));
		assertEquals(4, Preferences.mCurrentMenu);
		// After the purchase the first priced level, 6, is open with star0, and the nine after it
		// stay locked because it has no count yet.
		assertButtons(m, "star2 1, star2 2, star2 3, star2 4, star2 5, star0 6" + ", lock ".repeat(9));
		// Tapping the last, still locked button starts nothing.
		Touch.tap(scene(m), Touch.<Sprite[]> field(m, "mLevelButton4")[14]);
		assertNull(shadowOf(m).getNextStartedActivityForResult());
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void best(final int pLevel, final int pCount) {
		// commit writes synchronously, so a Menu built right after reads the count.
		prefs().edit().putInt(Preferences.KEY_LEVEL_COUNT(pLevel), pCount).commit();
	}

	private static Scene scene(final Object pActivity) {
		return Touch.<Engine> field(pActivity, "mEngine").getScene();
	}

	private static void run(final int pMilliseconds) {
		// Advances the main looper's clock by the given time and runs each task that falls due
		// within it.
		ShadowLooper.idleMainLooper(pMilliseconds, TimeUnit.MILLISECONDS);
	}

	private static boolean visible(final Object pActivity, final String pName) {
		return Touch.<Entity> field(pActivity, pName).isVisible();
	}

	private static void back(final Activity pActivity) {
		pActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void tapText(final Object pActivity, final String pName) {
		Touch.tap(scene(pActivity), Touch.<Text> field(pActivity, pName));
	}

	/** Drags the first piece 250 units along its line to the ball, turned by pTurn degrees, then waits 3 s. */
	private static void shoot(final Level pLevel, final double pTurn) {
		final Player p = Touch.<Player[]> field(pLevel, "mPlayer1")[0], ball = Touch.<Player[]> field(pLevel, "mPlayer")[0];
		final float x = p.position.getX(), y = p.position.getY();
		// Angle from the piece to the ball plus the turn. For a piece at (0, 0) and a ball at (0,
		// 100), atan2(100, 0) is 90 degrees; a turn of 180 makes 270 degrees, so the drag ends at
		// (0, -250), straight away from the ball.
		final double a = Math.atan2(ball.position.getY() - y, ball.position.getX() - x) + Math.toRadians(pTurn);
		Touch.drag(scene(pLevel), x, y, x + (float) (250 * Math.cos(a)), y + (float) (250 * Math.sin(a)));
		// Three seconds of looper time let the shot play out before the caller checks the result.
		run(3000);
	}

	private static void assertStars(final Level pLevel, final int pStars) {
		assertTrue(visible(pLevel, "mMenuRectangle"));
		final Sprite[] stars = Touch.field(pLevel, "mStars");
		// Exactly one of the four star sprites, the one at index pStars, must be visible; index 0
		// is the no-star result.
		for (int i = 0; i < 4; i++) {
			assertEquals(i == pStars, stars[i].isVisible());
		}
	}

	/** The first buttons as "texture text, ...", the texture named star0-3, lock or empty. */
	private static void assertButtons(final Menu pMenu, final String pExpected) {
		final Sprite[] b = Touch.field(pMenu, "mLevelButton4");
		final Text[] t = Touch.field(pMenu, "mLevelButton4Text");
		final Object[] star = Touch.field(pMenu, "mTitleTextureRegionStar4");
		final StringBuilder s = new StringBuilder();
		// Only as many buttons as the expected string lists are checked, so a short expectation
		// tests just the first ones.
		for (int i = 0; i < pExpected.split(", ").length; i++) {
			final Object r = b[i].getTextureRegion();
			final int k = Arrays.asList(star).indexOf(r);
			// Textures are compared by identity: the index in the star array names star0 to star3,
			// the lock region names lock, and anything else is empty. The space is always
			// appended, so a button with empty text gives "lock " with a trailing space.
			s.append(i > 0 ? ", " : "").append(k >= 0 ? "star" + k : r == Touch.field(pMenu, "mTitleTextureRegionLock4") ? "lock" : "empty")
					.append(' ').append(t[i].getText());
		}
		assertEquals(pExpected, s.toString());
	}
}
