/*
 * Robolectric tests of the cup, driven through the Menu and Game activities and Preferences'
 * static cup state. They cover the country dialog, the bracket flags, a played match whose result
 * moves the bracket, a saved cup surviving a restart, and the win and loss rules of ContinueCup.
 * The cup lives in static fields, so setUp resets it and reseeds the shared Random before each
 * test. This makes opponent draws and random winners repeat. The helpers reach Menu fields by name
 * through Touch and tap shapes through the engine's scene, so the Menu's own touch handling runs.
 */
package com.Lordevo.FingerHockey;

import static com.Lordevo.FingerHockey.Preferences.mCupFlagsId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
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
public class CupTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Preferences.mCurrentMenu = 1;
		Preferences.mPlayerCount = 1;
		Preferences.mGameMode = 0;
		Preferences.mCupStep = 0;
		Arrays.fill(mCupFlagsId, -1);
		// Seed 3 fixes InitCup's drawn rivals and ContinueCup's coin flips, so the flag and slot
		// checks repeat.
		Preferences.mRandomGenerator = new Random(3);
	}

	@Test
	public void cupButtonAsksForACountryThenShowsTheBracket() {
		final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		tap(menu, "mCup");
		// cancelled: no cup yet, so nothing to start or end, and Reset asks again
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog was cancelled and no cup exists yet, so neither Start nor a result text may
		// show.
		assertFalse(visible(menu, "mStart5") || visible(menu, "mTextWin5") || visible(menu, "mTextLoose5"));
		// Picking row 13 from Reset's dialog starts a cup with that row as the player's country in
		// slot 0.
		final AlertDialog dialog = pick(menu, "mReset5", 13);
		assertEquals("France", dialog.getListView().getItemAtPosition(13));
		assertEquals("France", menu.getString(Preferences.FLAG_MAP[mCupFlagsId[0]][1]));
		// The first eight slots hold eight distinct non-negative rows: the player plus the seven
		// rivals InitCup draws, each one not already in the cup.
		assertEquals(8, IntStream.of(mCupFlagsId).limit(8).filter(row -> row >= 0).distinct().count());
		assertBracket(menu);
		assertEquals(5, Preferences.mCurrentMenu);
		assertTrue(visible(menu, "mStart5") && visible(menu, "mReset5"));
		assertFalse(visible(menu, "mTextWin5") || visible(menu, "mTextLoose5"));
	}

	@Test
	public void startPlaysTheMatchAndItsResultMovesTheBracket() {
		final ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
		pick(controller.get(), "mCup", 13);
		final int[] cup = mCupFlagsId.clone();
		// Start must launch Game for a result with request code 100, mode 1, and the tiles of the
		// first pairing's slots 0 and 1.
		tap(controller.get(), "mStart5");
		final IntentForResult start = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(100, start.requestCode);
		assertEquals(Game.class.getName(), start.intent.getComponent().getClassName());
		assertEquals(1, Preferences.mGameMode);
		assertEquals(tile(cup[0]), Preferences.mPlayer1Country);
		assertEquals(tile(cup[1]), Preferences.mPlayer2Country);

		final Game game = Robolectric.buildActivity(Game.class, start.intent).setup().get();
		// One idle second lets the game get past its opening before pieces are moved.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		final GoalBorder box = Touch.<Goal> field(game, "mGoal2").getBorder();
		for (int goal = 0; goal < 3; goal++) {
			assertFalse(game.isFinishing());
			// The first entry of mPlayer is put at the centre of goal 2's border box, and 3.1 s
			// pass so each goal's pause ends. The test expects the third goal to finish the game.
			Touch.<Player[]> field(game, "mPlayer")[0].position.set((box.MinX + box.MaxX) / 2, (box.MinY + box.MaxY) / 2);
			ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		}
		assertTrue(game.isFinishing());
		assertEquals(5, shadowOf(game).getResultCode());
		assertEquals(1, Preferences.mCupStep);
		// A win at step 0 copies slot 0 into slot 8, the winner slot of pairing {0, 1, 8}, and
		// moves the step to 1.
		assertEquals(cup[0], mCupFlagsId[8]);

		// Result code 5 is handed back to the Menu. The Menu must stay on the bracket and redraw
		// it from the updated slots.
		shadowOf(controller.get()).receiveResult(start.intent, 5, null);
		ShadowLooper.idleMainLooper();
		assertEquals(5, Preferences.mCurrentMenu);
		assertBracket(controller.get());
		assertTrue(visible(controller.get(), "mStart5"));
	}

	@Test
	public void aFinishedCupSurvivesARestartAndResetStartsANewOne() {
		final Menu before = Robolectric.buildActivity(Menu.class).setup().get();
		pick(before, "mCup", 13);
		// A loss at step 0 puts slot 1 into slot 8 and flips a coin for pairings 1 to 6, ending
		// the cup at step 3.
		Preferences.ContinueCup(before, false); // the quarter-final lost, as a match reports it
		final int[] cup = mCupFlagsId.clone();

		// Clearing the statics leaves only the SharedPreferences copy, so the bracket below must
		// come from LoadCup.
		setUp(); // the app restarts: its statics are gone
		final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		tap(menu, "mCup");
		// A saved cup exists, so the country dialog must not open again.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertArrayEquals(cup, mCupFlagsId);
		assertEquals(3, Preferences.mCupStep);
		assertBracket(menu);
		assertTrue(visible(menu, "mTextLoose5"));
		assertFalse(visible(menu, "mStart5"));

		// Reset with row 7 runs InitCup again, which empties slots 8 to 14 and sets the step back
		// to 0.
		pick(menu, "mReset5", 7);
		assertEquals("Canada", menu.getString(Preferences.FLAG_MAP[mCupFlagsId[0]][1]));
		assertEquals(0, Preferences.mCupStep);
		assertEquals(-1, mCupFlagsId[8]);
		assertBracket(menu);
		assertTrue(visible(menu, "mStart5"));
		assertFalse(visible(menu, "mTextLoose5"));
	}

	@Test
	public void winsMoveThePlayerToTheTitleAndFillTheOtherWinnersOfEachRound() {
		Preferences.InitCup(mContext, 5);
		final int cup0 = mCupFlagsId[0];
		// { the player's next slot, pairs decided } after the quarter-final, the semi-final, the final
		final int[][] steps = { { 8, 4 }, { 12, 6 }, { 14, 7 } };
		for (int step = 0; step < 3; step++) {
			Preferences.ContinueCup(mContext, true);
			assertEquals(step + 1, Preferences.mCupStep);
			assertEquals(cup0, mCupFlagsId[steps[step][0]]);
			decided(steps[step][1]);
		}
		final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		tap(menu, "mCup");
		assertTrue(visible(menu, "mTextWin5"));
		assertFalse(visible(menu, "mStart5") || visible(menu, "mTextLoose5"));
	}

	@Test
	public void aLossMovesTheOpponentOnAndDecidesTheWholeCup() {
		Preferences.InitCup(mContext, 5);
		final int opponent = mCupFlagsId[1];
		// On a loss the loop runs to CUP_PAIRS.length, so all seven pairings get a winner at once.
		Preferences.ContinueCup(mContext, false);
		assertEquals(3, Preferences.mCupStep);
		assertEquals(opponent, mCupFlagsId[8]);
		decided(7);

		Preferences.InitCup(mContext, 5);
		Preferences.ContinueCup(mContext, true);
		Preferences.ContinueCup(mContext, true);
		// Two wins reach step 2, the final {12, 13, 14}. Losing it copies slot 13, the opponent,
		// into the champion slot 14.
		Preferences.ContinueCup(mContext, false);
		assertEquals(3, Preferences.mCupStep);
		assertEquals(mCupFlagsId[13], mCupFlagsId[14]);
	}

	@Test
	public void bracketLiesOnTheScreenClearOfButtonsAndText() {
		final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		tap(menu, "mCup");
		final float half = Preferences.CUP_FLAG_SIZE / 2f;
		// Fifteen slots: eight quarter-finalists, four semi-finalists, two finalists and the
		// champion.
		for (int slot = 0; slot < 15; slot++) {
			final float[] p = Preferences.GetCupPosition(slot);
			assertClear(menu, p[0] - half, p[1] - half, p[0] + half, p[1] + half);
		}
		// GetCupLine uses pIndex / 4 for six pairings of four lines each (0 to 23), then indices
		// 24 and 25 for the two final lines.
		for (int i = 0; i < 26; i++) {
			final float[] l = Preferences.GetCupLine(i);
			assertClear(menu, Math.min(l[0], l[2]), Math.min(l[1], l[3]), Math.max(l[0], l[2]), Math.max(l[1], l[3]));
		}
	}

	/** Inside the scene, off Start and Reset, and below the win/lose text (40 high, about 240 wide). */
	private static void assertClear(final Menu pMenu, final float pX1, final float pY1, final float pX2, final float pY2) {
		assertTrue(pX1 >= 0 && pY1 >= 0 && pX2 <= Preferences.Width() && pY2 <= Preferences.Height());
		for (final String name : new String[] { "mStart5", "mReset5" }) {
			final Shape b = Touch.field(pMenu, name);
			// The boxes are apart when one lies wholly left of, right of, above or below the
			// other.
			assertTrue(name, pX2 < b.getX() || pX1 > b.getX() + b.getWidth() || pY2 < b.getY() || pY1 > b.getY() + b.getHeight());
		}
		final Shape text = Touch.field(pMenu, "mTextWin5");
		// The text's box is taken as 40 high and 240 wide around the centre, so the region must
		// lie below it or more than 120 to one side.
		assertTrue(pY1 > text.getY() + 40 || pX2 < Preferences.CenterX() - 120 || pX1 > Preferences.CenterX() + 120);
	}

	/** Pairs 0..pCount-1 have a winner from their two slots; the later ones none yet. */
	private static void decided(final int pCount) {
		// Pairing p writes its winner to slot 8 + p, and its two entrants sit in slots 2p and 2p +
		// 1. For example, pairing 4 is {8, 9, 12}.
		for (int p = 0; p < 7; p++) {
			final int winner = mCupFlagsId[8 + p];
			if (p < pCount) {
				assertTrue(winner >= 0 && (winner == mCupFlagsId[2 * p] || winner == mCupFlagsId[2 * p + 1]));
			} else {
				assertEquals(-1, winner);
			}
		}
	}

	/** Each filled slot shows its team's flag, each empty slot none. */
	private static void assertBracket(final Menu pMenu) {
		final AnimatedSprite[] flags = Touch.field(pMenu, "mCupFlags");
		for (int i = 0; i < 15; i++) {
			// A slot counts as drawn only if its sprite exists and is visible, and that must match
			// whether the slot is filled.
			assertEquals(mCupFlagsId[i] >= 0, flags[i] != null && flags[i].isVisible());
			if (flags[i] != null) {
				assertEquals(tile(mCupFlagsId[i]), flags[i].getCurrentTileIndex());
			}
		}
	}

	private static AlertDialog pick(final Menu pMenu, final String pButton, final int pItem) {
		tap(pMenu, pButton);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Chooses list row pItem as a user's tap on it would.
		shadowOf(dialog).clickOnItem(pItem);
		return dialog;
	}

	private static void tap(final Menu pMenu, final String pButton) {
		Touch.tap(Touch.<Engine> field(pMenu, "mEngine").getScene(), Touch.<Shape> field(pMenu, pButton));
	}

	private static boolean visible(final Menu pMenu, final String pName) {
		return Touch.<Shape> field(pMenu, pName).isVisible();
	}

	private static int tile(final int pRow) {
		// The tile a flag sprite must show is FLAG_MAP column 3 plus three times column 4.
		return Preferences.FLAG_MAP[pRow][3] + Preferences.FLAG_MAP[pRow][4] * 3;
	}
}
