/*
 * Robolectric tests of Menu's screens: the main menu buttons and back navigation, the sound
 * toggle, the scrolling team selection that starts a Game, and the settings screen's value buttons
 * before and after the full version is bought. setUp resets the static Preferences fields the
 * screens read and builds one Menu. show keeps mMenu and mScene on the current instance, and the
 * helpers f, shown and tap read its fields and touch its scene through Touch.
 * Preferences.mCurrentMenu tells which screen is up: 1 main, 2 team selection, 3 settings, 4
 * arcade, 5 cup.
 */
package com.Lordevo.FingerHockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.audio.BaseAudioEntity;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<Menu> mController;
	private Menu mMenu;
	private Scene mScene;

	@Before
	public void setUp() {
		// Static fields survive between tests, so each one the screens read is set before the Menu
		// is built.
		Preferences.mCurrentMenu = 1;
		Preferences.mPlayerCount = 1;
		Preferences.mGameMode = 1; // as after a cup match: a team selection match must set 0
		Preferences.mCupStep = 0;
		Arrays.fill(Preferences.mCupFlagsId, -1);
		// Seed 1 so random draws repeat from run to run.
		Preferences.mRandomGenerator = new Random(1);
		mController = Robolectric.buildActivity(Menu.class).setup();
		show(mController.get());
	}

	private void show(final Menu pMenu) {
		mMenu = pMenu;
		// Must be called again whenever the controller's activity may have changed, as after a
		// match result.
		mScene = Touch.<Engine> field(pMenu, "mEngine").getScene();
	}

	private <T> T f(final String pName) {
		return Touch.field(mMenu, pName);
	}

	private boolean shown(final String pName) {
		return this.<Entity> f(pName).isVisible();
	}

	private void tap(final String pName) {
		Touch.tap(mScene, this.<Shape> f(pName));
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mMenu);
	}

	private static boolean playing(final Object pOwner, final String pName) {
		return Touch.<BaseAudioEntity> field(pOwner, pName).isPlaying();
	}

	/** Back, then the main menu is up and pName (a part of the screen left) is hidden. */
	private void backToMainMenu(final String pName) {
		mMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, Preferences.mCurrentMenu);
		assertTrue(shown("mOnePlayer"));
		// pName serves as the assertion message, so a failure names the part still shown.
		assertFalse(pName, shown(pName));
	}

	private AlertDialog dialog(final int pTitle) {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog must be showing, and its title must match the given string resource.
		assertTrue(dialog.isShowing());
		assertEquals(mMenu.getString(pTitle), shadowOf(dialog).getTitle());
		return dialog;
	}

	private void buyFullVersion() {
		// The same purchase result the other tests use: request code 1001 with a full_version
		// product in INAPP_PURCHASE_DATA.
		mMenu.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"full_version\"}"));
	}

	@Test
	public void mainMenuButtonsOpenTheirScreensAndBackReturns() {
		// On start every main menu item and the sound-on icon show, and sound-off is hidden.
		for (String name : new String[] { "mCaption", "mOnePlayer", "mTwoPlayer", "mArcade", "mCup", "mSettings1", "mSoundOn", "mBuy1" }) {
			assertTrue(name, shown(name));
		}
		assertFalse(shown("mSoundOff"));

		tap("mOnePlayer");
		// One-player shows the computer label and pane 1 but no second player label; two-player
		// shows player 2's label instead.
		assertEquals(2, Preferences.mCurrentMenu);
		assertTrue(shown("mPlayerTextComputer") && shown("mPlayer1Pane") && !shown("mPlayerText2"));
		backToMainMenu("mPlayer1Pane");
		tap("mTwoPlayer");
		assertTrue(shown("mPlayerText2") && !shown("mPlayerTextComputer"));
		backToMainMenu("mPlayer2Pane");

		tap("mSettings1");
		assertEquals(3, Preferences.mCurrentMenu);
		assertTrue(shown("mVersionText3"));
		backToMainMenu("mVersionText3");

		tap("mArcade");
		assertEquals(4, Preferences.mCurrentMenu);
		assertTrue(shown("mTextTitle4"));
		backToMainMenu("mTextTitle4");

		tap("mCup");
		assertEquals(5, Preferences.mCurrentMenu);
		assertTrue(shown("mReset5"));
		// Opening the cup asks for a country in a dialog that lists 33 entries.
		final AlertDialog countries = dialog(R.string.setting_country);
		assertEquals(33, countries.getListView().getAdapter().getCount());
		countries.dismiss();
		backToMainMenu("mReset5");

		tap("mBuy1");
		assertTrue(shadowOf(dialog(R.string.app_name)).getMessage().toString().contains(mMenu.getString(R.string.donate1)));
		// Buying from the main menu keeps it up and hides the buy button.
		buyFullVersion();
		assertTrue(shown("mCaption"));
		assertFalse(shown("mBuy1"));
	}

	@Test
	public void soundIconFlipsTheSettingAndSoundOffSilencesSounds() {
		// A MusicEx built on this Menu, used to check that music obeys the same sound setting.
		final MusicEx music = new MusicEx(null, mMenu);
		music.load("mfx/crowd.mp3");

		// Tapping the sound-on icon turns sound off: the setting is stored false, the icons swap,
		// the select sound for the tap does not play, and music.play() stays silent.
		tap("mSoundOn");
		assertFalse(prefs().getBoolean("SoundEnabled", true));
		assertTrue(shown("mSoundOff") && !shown("mSoundOn"));
		assertFalse(playing(f("mSelect"), "mSound"));
		music.play();
		assertFalse(playing(music, "mMusic"));

		// Tapping sound-off turns sound back on, and the select sound for that tap plays.
		tap("mSoundOff");
		assertTrue(prefs().getBoolean("SoundEnabled", false));
		assertTrue(shown("mSoundOn") && !shown("mSoundOff"));
		assertTrue(playing(f("mSelect"), "mSound"));
		music.play();
		assertTrue(playing(music, "mMusic"));
	}

	@Test
	public void teamSelectionScrollsPicksBothSidesAndStartsTheMatch() {
		tap("mTwoPlayer");
		final Sprite[] panes = { f("mPlayer1Pane"), f("mPlayer2Pane") };
		// Lowest pane y that scrolling allows; the long drags below stop there.
		final float bottom = Preferences.Height() - 3399;
		for (Sprite pane : panes) {
			final String[] names = new String[33];
			final int[] tiles = new int[33];
			// Each of the 33 rows has a name Text and a flag AnimatedSprite, 100 units apart, so y
			// / 100 gives the row; a child at y 2850 is row 28.
			assertEquals(66, pane.getChildCount());
			for (int i = 0; i < 66; i++) {
				final Entity child = pane.getChild(i);
				final int row = (int) (child.getY() / 100);
				if (child instanceof Text) {
					// A second Text on one row fails here.
					assertNull(names[row]);
					names[row] = ((Text) child).getText();
				} else {
					tiles[row] = ((AnimatedSprite) child).getCurrentTileIndex();
				}
			}
			for (int[] country : Preferences.FLAG_MAP) {
				// Each FLAG_MAP entry gives its row as a string resource, its name resource, and
				// two numbers that give the expected tile index as country[3] + 3 * country[4];
				// for example, 2 and 1 give tile 5.
				final int row = Integer.parseInt(mMenu.getString(country[2]));
				assertEquals(mMenu.getString(country[1]), names[row]);
				assertEquals(country[3] + 3 * country[4], tiles[row]);
			}

			final float x = pane.getX() + 200;
			// A drag down of 400 from the top stays at 0, a drag up of 400 reaches -400, and six
			// long drags up stop at bottom.
			Touch.drag(mScene, x, 100, x, 500);
			assertEquals(0, pane.getY(), 0);
			Touch.drag(mScene, x, 500, x, 100);
			assertEquals(-400, pane.getY(), 0);
			for (int i = 0; i < 6; i++) {
				Touch.drag(mScene, x, 580, x, 0);
			}
			assertEquals(bottom, pane.getY(), 0);
		}

		// side 1 picks USA, the last row; side 2 picks Spain, row 28
		Touch.tap(mScene, 200, 3250 + bottom);
		// x 200 falls in pane 1 and x 660 in pane 2; y 3250 + bottom is row 32 of the scrolled
		// pane, as 3250 / 100 = 32.5. Only that row's children stay at alpha 1, and the rest drop
		// to 0.1.
		assertEquals(13, Preferences.mPlayer1Country);
		for (int i = 0; i < 66; i++) {
			final Entity child = panes[0].getChild(i);
			assertEquals(child.getY() > 3200 ? 1 : 0.1f, child.getAlpha(), 0);
		}
		// side 1 has picked: another tap or a drag on it changes nothing
		Touch.tap(mScene, 200, 2050 + bottom);
		Touch.drag(mScene, 200, 100, 200, 500);
		assertEquals(13, Preferences.mPlayer1Country);
		assertEquals(bottom, panes[0].getY(), 0);
		// While side 2 has not picked, no match starts, even after a second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(mMenu).getNextStartedActivityForResult());

		// y 2850 + bottom is row 28 of pane 2.
		Touch.tap(mScene, 660, 2850 + bottom);
		assertEquals(19, Preferences.mPlayer2Country);
		assertEquals(0.1f, panes[1].getChild(0).getAlpha(), 0);
		// The match starts between 400 and 600 ms after the second pick, with request code 100,
		// and mGameMode goes back to 0 from the cup value set in setUp.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(mMenu).getNextStartedActivityForResult());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		final IntentForResult game = shadowOf(mMenu).getNextStartedActivityForResult();
		assertEquals(Game.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(100, game.requestCode);
		assertEquals(0, Preferences.mGameMode);

		// the match ends with Quit: the menu comes back on the main menu
		shadowOf(mMenu).receiveResult(game.intent, 1, null);
		// The controller's activity is read again, since handling the result may have recreated
		// it.
		ShadowLooper.idleMainLooper();
		show(mController.get());
		assertEquals(1, Preferences.mCurrentMenu);
		assertTrue(shown("mCaption") && shown("mOnePlayer"));
	}

	@Test
	public void settingsShowStoredChoicesAndStoreAllowedOnes() {
		tap("mSettings1");
		assertEquals("V1.0 (1)", this.<Text> f("mVersionText3").getText());
		// Twelve buttons in groups of six, four and two. Before the purchase, the stored buttons
		// 2, 8 and 11 are black, button 5 is grey and open, and the rest are for sale.
		assertEquals("$$b$$g$$b$$b", settings());

		// Buttons 5, 8 and 11 store 300, 3 and 1, so button 5 turns black and button 2 grey.
		tap(5);
		assertEquals(300, prefs().getInt("EndMode", 0));
		tap(8);
		assertEquals(3, prefs().getInt("PlayerCount", 0));
		tap(11);
		assertEquals(1, prefs().getInt("PlayerSize", 0));
		assertEquals("$$g$$b$$b$$b", settings());

		// A button for sale opens the buy dialog and leaves the stored value alone.
		tap(0);
		dialog(R.string.app_name);
		assertEquals(300, prefs().getInt("EndMode", 0));

		buyFullVersion();
		// After the purchase nothing is for sale, and only the stored buttons 5, 8 and 11 are
		// black.
		assertEquals("gggggbggbggb", settings());
		// Button 9 stores 5 and button 10 stores 0, which moves the black mark in those two
		// groups.
		tap(9);
		assertEquals(5, prefs().getInt("PlayerCount", 0));
		tap(10);
		assertEquals(0, prefs().getInt("PlayerSize", 1));
		assertEquals("gggggbgggbbg", settings());

		backToMainMenu("mVersionText3");
	}

	private void tap(final int pButton) {
		Touch.tap(mScene, this.<Sprite[]> f("mEmpty3")[pButton]);
	}

	/** A letter a value button: b stored choice (black), g other (grey), $ for sale. */
	private String settings() {
		final Text[] on = f("mTextSettingButtonsEnabled"), off = f("mTextSettingButtonsDisabled"), buy = f("mTextSettingButtonsBuy");
		final StringBuilder st = new StringBuilder();
		for (int i = 0; i < on.length; i++) {
			// Every value button sprite shows, whatever its label.
			assertTrue(this.<Sprite[]> f("mEmpty3")[i].isVisible());
			final String s = (on[i].isVisible() ? "b" : "") + (off[i].isVisible() ? "g" : "") + (buy[i].isVisible() ? "$" : "");
			// Exactly one visible label gives its letter; none or several give "?", so the string
			// comparison fails at that button.
			st.append(s.length() == 1 ? s : "?");
		}
		return st.toString();
	}
}
