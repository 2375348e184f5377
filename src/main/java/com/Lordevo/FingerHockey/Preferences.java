package com.Lordevo.FingerHockey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Random;

/**
 * Shared state of the activities and the game's tables: scene geometry, licence, arcade levels and
 * the cup. Positions are given from the edges and the centre of the scene, so they hold on any
 * scene size.
 */
public class Preferences extends PreferencesBase {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String LICENSE_KEY = "License";
	private static final String LICENSE_PROMO_KEY = "LicensePromo";
	private static final String CUP_STEP_KEY = "CupStep";
	private static final String CUP_FLAG_KEY = "CupFlag";

	/**
	 * Levels 0-4 are always open; 5 up to LEVEL_COUNT need a licence. LEVEL_COUNT matches the 15
	 * entries of LEVELS.
	 */
	private static final int FREE_LEVEL_COUNT = 5;
	private static final int LEVEL_COUNT = 15;

	/**
	 * Edge length of a bracket flag; the layout offsets below keep flags of this size apart.
	 */
	public static final int CUP_FLAG_SIZE = 60;

	// kick-off offsets from the centre of side 0's pieces, by piece count; side 1 is the mirror image
	private static final float[][][] GAME_PLAYER_OFFSET = {
		{},
		{ { -400, 0 } },
		{ { -400, -200 }, { -400, 200 } },
		{ { -250, 0 }, { -500, -250 }, { -500, 250 } },
		{},
		{ { -250, -200 }, { -250, 200 }, { -450, 0 }, { -600, -330 }, { -600, 330 } },
	};

	// cup pairings { slot a, slot b, winner slot }: quarter-finals, semi-finals, final
	private static final int[][] CUP_PAIRS = { { 0, 1, 8 }, { 2, 3, 9 }, { 4, 5, 10 }, { 6, 7, 11 }, { 8, 9, 12 }, { 10, 11, 13 }, { 12, 13, 14 } };
	// first pairing of each step; the player's match is the first of its step
	private static final int[] CUP_STEP_FIRST_PAIR = { 0, 4, 6, 7 };
	// flag centres from the scene centre: quarter-finals, semi-finals, final, champion
	private static final float[][] CUP_POSITION_OFFSET = {
		{ -380, -195 }, { -380, -65 }, { -380, 65 }, { -380, 195 }, { 380, -195 }, { 380, -65 }, { 380, 65 }, { 380, 195 },
		{ -250, -130 }, { -250, 130 }, { 250, -130 }, { 250, 130 },
		{ -120, 0 }, { 120, 0 },
		{ 0, 0 },
	};

	/**
	 * One entry a level: { pieces, obstacles, seconds }, { goal 1 distance from the left edge, goal 1
	 * y from the centre, goal 2 distance from the right edge, goal 2 y } (distance -1: no such goal),
	 * the ball { x, y from the centre, velocity x, y, acceleration, mass }, then a row of the same
	 * six values for each piece and each obstacle.
	 */
	private static final float[][][] LEVELS = {
		{ { 1, 0, 60 }, { 340, 0, -1, 0 }, { -300, 0, 0, 0, 0.997f, 3 },
			{ 0, 0, 0, 0, 0.985f, 10 } },
		{ { 1, 0, 60 }, { -1, 0, 340, 150 }, { 300, 100, 0, 0, 0.997f, 3 },
			{ -100, -50, 0, 0, 0.985f, 10 } },
		{ { 2, 0, 60 }, { 340, -200, -1, 0 }, { -350, -100, 0, 0, 0.997f, 3 },
			{ -100, 50, 0, 0, 0.985f, 10 }, { 200, 300, 0, 0, 0.985f, 10 } },
		{ { 1, 1, 60 }, { 340, 0, -1, 0 }, { -250, 0, 0, 0, 0.997f, 3 },
			{ 100, 0, 0, 0, 0.985f, 10 },
			{ -450, 140, 0, 0, 0.9f, 1000 } },
		{ { 2, 1, 45 }, { 340, 0, 340, 0 }, { 0, -100, 0, 0, 0.997f, 3 },
			{ -300, -100, 0, 0, 0.985f, 10 }, { 300, 200, 0, 0, 0.985f, 10 },
			{ 0, 150, 0, 0, 0.9f, 1000 } },
		{ { 1, 1, 45 }, { 340, 0, -1, 0 }, { 200, -300, 0, 3, 0.997f, 3 },
			{ 450, 100, 0, 0, 0.985f, 10 },
			{ -200, -250, 0, 0, 0.9f, 1000 } },
		{ { 2, 2, 45 }, { -1, 0, 340, -150 }, { 250, -150, 0, 0, 0.999f, 5 },
			{ -100, -150, 0, 0, 0.985f, 10 }, { -300, 250, 0, 0, 0.985f, 10 },
			{ 350, 150, 0, 0, 0.9f, 1000 }, { 400, -380, 0, 0, 0.9f, 1000 } },
		{ { 2, 2, 45 }, { 340, 200, -1, 0 }, { -300, 100, 0, 0, 0.997f, 3 },
			{ 0, -50, 0, 0, 0.985f, 10 }, { 200, 300, 0, 0, 0.985f, 10 },
			{ -500, -150, 0, 0, 0.9f, 1000 }, { -150, 350, 0, 0, 0.9f, 1000 } },
		{ { 3, 2, 45 }, { 340, 0, 340, 0 }, { 0, 0, 0, 0, 0.995f, 8 },
			{ -250, 0, 0, 0, 0.985f, 10 }, { -400, -300, 0, 0, 0.985f, 10 }, { -400, 300, 0, 0, 0.985f, 10 },
			{ 300, -250, 0, 0, 0.9f, 1000 }, { 300, 250, 0, 0, 0.9f, 1000 } },
		{ { 3, 3, 40 }, { 340, -250, -1, 0 }, { -200, -250, 0, 0, 0.997f, 3 },
			{ 100, -250, 0, 0, 0.985f, 10 }, { -100, 250, 0, 0, 0.985f, 10 }, { 300, 100, 0, 0, 0.985f, 10 },
			{ -450, 0, 0, 0, 0.9f, 1000 }, { -250, 100, 0, 0, 0.9f, 1000 }, { 0, -450, 0, 0, 0.9f, 1000 } },
		{ { 2, 2, 40 }, { -1, 0, 340, 0 }, { 200, 0, 0, 0, 0.997f, 3 },
			{ -100, 0, 0, 0, 0.985f, 10 }, { -300, 300, 0, 0, 0.985f, 10 },
			{ 400, -300, 0, 4, 1, 1000 }, { 100, 350, 0, 0, 0.9f, 1000 } },
		{ { 3, 3, 40 }, { 340, 150, 340, -150 }, { 0, -150, 0, 0, 0.999f, 3 },
			{ -300, -150, 0, 0, 0.985f, 10 }, { -300, 200, 0, 0, 0.985f, 10 }, { -400, 380, 0, 0, 0.985f, 10 },
			{ 200, 100, 0, 0, 0.9f, 1000 }, { 0, 300, 0, 0, 0.9f, 1000 }, { 300, -400, 0, 0, 0.9f, 1000 } },
		{ { 4, 4, 35 }, { 340, 0, -1, 0 }, { -250, 0, 0, 0, 0.997f, 2 },
			{ 50, 0, 0, 0, 0.985f, 10 }, { -100, 300, 0, 0, 0.985f, 10 }, { -100, -300, 0, 0, 0.985f, 10 }, { 300, 0, 0, 0, 0.985f, 10 },
			{ -450, 220, 0, 0, 0.9f, 1000 }, { -450, -220, 0, 0, 0.9f, 1000 }, { -180, 170, 0, 0, 0.9f, 1000 }, { 200, -300, 0, 0, 0.9f, 1000 } },
		{ { 4, 5, 35 }, { 340, -200, 340, 200 }, { 0, 0, 3, 2, 0.998f, 3 },
			{ -300, -300, 0, 0, 0.985f, 10 }, { -300, 300, 0, 0, 0.985f, 10 }, { 300, -350, 0, 0, 0.985f, 10 }, { -450, 0, 0, 0, 0.985f, 10 },
			{ 0, -400, 0, 0, 0.9f, 1000 }, { 0, 400, 0, 0, 0.9f, 1000 }, { -600, 150, 0, 0, 0.9f, 1000 }, { 600, -150, 0, 0, 0.9f, 1000 },
			{ 450, 150, 0, 0, 0.9f, 1000 } },
		{ { 5, 5, 30 }, { 340, 0, -1, 0 }, { -200, 0, 0, 0, 0.998f, 4 },
			{ 100, 0, 0, 0, 0.985f, 10 }, { 0, -400, 0, 0, 0.985f, 10 }, { 0, 400, 0, 0, 0.985f, 10 }, { 400, -200, 0, 0, 0.985f, 10 },
			{ 400, 200, 0, 0, 0.985f, 10 },
			{ -400, -200, 0, 0, 0.9f, 1000 }, { -400, 200, 0, 0, 0.9f, 1000 }, { 200, -250, 0, 0, 0.9f, 1000 }, { 200, 250, 0, 0, 0.9f, 1000 },
			{ -200, -400, 0, 0, 0.9f, 1000 } },
	};

	// ===========================================================
	// Fields
	// ===========================================================

	private static int mSourceWidth = 1;
	/**
	 * Start at 1 so Scale() never divides by zero before the geometry is set.
	 */
	private static int mSourceHeight = 1;
	private static int mDisplayWidth = 1;
	private static int mDisplayHeight = 1;

	/**
	 * These statics carry state between activities; they are lost when the process restarts, while
	 * the cup is also saved.
	 */
	public static int mGameMode = 0;
	public static int mPlayerCount = 1;
	public static int mPlayer1Country = -1;
	public static int mPlayer2Country = -1;
	public static int mLevel = 0;
	public static int mCurrentMenu = 1;
	public static int mEnterMenuCount = 0;
	public static Random mRandomGenerator = new Random();

	/**
	 * Bracket slots as in CUP_PAIRS: 0-7 the quarter-finalists (slot 0 the player), 8-11 and 12-13
	 * the winners of each round, 14 the champion; -1 is an empty slot.
	 */
	public static int[] mCupFlagsId = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * 0 to 2 is the round the player plays next; 3 means the cup is over, won or lost.
	 */
	public static int mCupStep = 0;

	// ===========================================================
	// Geometry
	// ===========================================================

	public static void SetSourceGeometry(final int pWidth, final int pHeight) {
		mSourceWidth = pWidth;
		mSourceHeight = pHeight;
	}

	public static void SetDisplayGeometry(final int pWidth, final int pHeight) {
		mDisplayWidth = pWidth;
		mDisplayHeight = pHeight;
	}

	/**
	 * The display scaled by the one factor that makes the whole design area fit.
	 */
	private static float Scale() {
		// The smaller ratio wins, so the whole source area fits. E.g. source 1920x1080 on a
		// 470x320 display: min(0.2448, 0.2963) = 0.2448.
		return Math.min((float) mDisplayWidth / mSourceWidth, (float) mDisplayHeight / mSourceHeight);
	}

	public static int Width() {
		// The limiting side comes back as the source size and the other side grows. In the example
		// Width() is 1920 and Height() is round(320 / 0.2448) = 1307.
		return Math.round(mDisplayWidth / Scale());
	}

	public static int Height() {
		return Math.round(mDisplayHeight / Scale());
	}

	public static float CenterX() {
		// Width() is an int, so an odd width gives a centre ending in .5.
		return Width() / 2f;
	}

	public static float CenterY() {
		return Height() / 2f;
	}

	public static float[][] GetGamePlayerPos(final int pSide, final int pCount) {
		final float[][] pos = new float[pCount][2];
		for (int i = 0; i < pCount; i++) {
			// Only piece counts 1, 2, 3 and 5 have rows; other counts index an empty row or fall
			// outside the table.
			final float offsetX = GAME_PLAYER_OFFSET[pCount][i][0];
			// Side 1 mirrors x about the centre; y is the same for both sides.
			pos[i][0] = CenterX() + (pSide == 0 ? offsetX : -offsetX);
			pos[i][1] = CenterY() + GAME_PLAYER_OFFSET[pCount][i][1];
		}
		return pos;
	}

	// ===========================================================
	// Licence
	// ===========================================================

	public static boolean HasLicense(final Context pContext) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pContext);
		// The promo flag counts only while PROMO_ENABLED is set; the bought licence counts always.
		return settings.getBoolean(LICENSE_KEY, false) || (PROMO_ENABLED && settings.getBoolean(LICENSE_PROMO_KEY, false));
	}

	// ===========================================================
	// Levels
	// ===========================================================

	public static String KEY_LEVEL_COUNT(final int pLevel) {
		// One preference key per level, e.g. "LevelCount3".
		return "LevelCount" + pLevel;
	}

	public static boolean IsLevelEnabled(final Context pContext, final int pLevel) {
		return pLevel < FREE_LEVEL_COUNT || (pLevel < LEVEL_COUNT && HasLicense(pContext));
	}

	public static int GetLevelPlayerInfo(final int pWhat, final int pLevel) {
		// pWhat 0 gives pieces, 1 obstacles and 2 seconds; the float is truncated to an int.
		return (int) LEVELS[pLevel][0][pWhat];
	}

	public static float[] GetLevelGoalPos(final int pLevel) {
		final float[] goals = LEVELS[pLevel][1];
		// A missing goal stays -1 in x, but its y is still shifted by the centre. The right goal
		// is measured from the right edge: with Width() 1920 and distance 340 it sits at x 1580.
		return new float[] { goals[0] < 0 ? -1 : goals[0], CenterY() + goals[1], goals[2] < 0 ? -1 : Width() - goals[2], CenterY() + goals[3] };
	}

	public static float[] GetLevelBallPos(final int pLevel) {
		return LevelElement(LEVELS[pLevel][2]);
	}

	public static float[][] GetLevelPlayerData(final int pSide, final int pLevel) {
		// Rows 0-2 are the header, goals and ball, so pieces start at row 3 and obstacles follow
		// them. E.g. level 4, { 2, 1, 45 }: pieces are rows 3-4 and the obstacle is row 5. pSide
		// must be 0 or 1; 2 would read the seconds as a count.
		final int first = 3 + (pSide == 0 ? 0 : GetLevelPlayerInfo(0, pLevel));
		final float[][] data = new float[GetLevelPlayerInfo(pSide, pLevel)][];
		for (int i = 0; i < data.length; i++) {
			data[i] = LevelElement(LEVELS[pLevel][first + i]);
		}
		return data;
	}

	private static float[] LevelElement(final float[] pRow) {
		// The table row is cloned so it keeps its centre offsets; only x and y move, while
		// velocity, acceleration and mass are copied as they are.
		final float[] element = pRow.clone();
		element[0] += CenterX();
		element[1] += CenterY();
		return element;
	}

	// ===========================================================
	// Cup
	// ===========================================================

	public static void InitCup(final Context pContext, final int pRow) {
		mCupFlagsId[0] = pRow;
		// Stale rows from the last cup are cleared first: IsInCup checks slots 0-7, and the winner
		// slots 8-14 must start empty.
		for (int i = 1; i < mCupFlagsId.length; i++) {
			mCupFlagsId[i] = -1;
		}
		for (int i = 1; i < 8; i++) {
			int row;
			// Draws until the row is not already in slots 0-7, so the eight teams are distinct;
			// FLAG_MAP needs at least eight rows or this never ends.
			do {
				row = mRandomGenerator.nextInt(FLAG_MAP.length);
			} while (IsInCup(row));
			mCupFlagsId[i] = row;
		}
		mCupStep = 0;
		// Saved at once, so a restart finds the new cup through LoadCup.
		SaveCup(pContext);
	}

	private static boolean IsInCup(final int pRow) {
		for (int i = 0; i < 8; i++) {
			if (mCupFlagsId[i] == pRow) {
				return true;
			}
		}
		return false;
	}

	public static boolean LoadCup(final Context pContext) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(pContext);
		// No saved step means no cup yet; the statics are left as they are.
		if (!settings.contains(CUP_STEP_KEY)) {
			return false;
		}
		mCupStep = settings.getInt(CUP_STEP_KEY, 0);
		for (int i = 0; i < mCupFlagsId.length; i++) {
			// A missing flag key reads as an empty slot.
			mCupFlagsId[i] = settings.getInt(CUP_FLAG_KEY + i, -1);
		}
		return true;
	}

	private static void SaveCup(final Context pContext) {
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(pContext).edit();
		edit.putInt(CUP_STEP_KEY, mCupStep);
		for (int i = 0; i < mCupFlagsId.length; i++) {
			edit.putInt(CUP_FLAG_KEY + i, mCupFlagsId[i]);
		}
		// commit writes synchronously, so the cup is on disk before the method returns.
		edit.commit();
	}

	/**
	 * After the player's match of this step: a win moves the player on and decides the other
	 * matches of the round at random; a loss moves the opponent on, decides every remaining match
	 * at random and ends the cup.
	 */
	public static void ContinueCup(final Context pContext, final boolean pWon) {
		// Valid only while mCupStep is 0-2: at 3, CUP_STEP_FIRST_PAIR gives 7, which is past the
		// last pairing.
		final int first = CUP_STEP_FIRST_PAIR[mCupStep];
		final int[] pair = CUP_PAIRS[first];
		// The player's team is always slot a of its pairing (0, 8, then 12), so a win copies slot
		// a and a loss copies the opponent in slot b.
		mCupFlagsId[pair[2]] = mCupFlagsId[pWon ? pair[0] : pair[1]];

		// A win at step 0 decides pairings 1-3 and leaves 4-6 open. A loss decides every pairing
		// up to 6 in ascending order, so each later round draws from winners set earlier in this
		// loop.
		final int last = pWon ? CUP_STEP_FIRST_PAIR[mCupStep + 1] : CUP_PAIRS.length;
		for (int p = first + 1; p < last; p++) {
			// nextInt(2) picks slot a or slot b of the pairing.
			mCupFlagsId[CUP_PAIRS[p][2]] = mCupFlagsId[CUP_PAIRS[p][mRandomGenerator.nextInt(2)]];
		}
		// Winning the final also moves 2 to 3, so 3 marks the end after a title and after a loss
		// alike.
		mCupStep = pWon ? mCupStep + 1 : 3;
		SaveCup(pContext);
	}

	public static float[] GetCupPosition(final int pSlot) {
		// Offsets are from the scene centre, so the bracket stays centred at any scene size.
		return new float[] { CenterX() + CUP_POSITION_OFFSET[pSlot][0], CenterY() + CUP_POSITION_OFFSET[pSlot][1] };
	}

	/**
	 * Lines 0-23: four a quarter- or semi-final pairing (both flags across to the middle, the
	 * middle joined, then on to the winner's slot); 24 and 25 join the finalists to the champion.
	 */
	public static float[] GetCupLine(final int pIndex) {
		final int[] pair = CUP_PAIRS[Math.min(pIndex / 4, 6)];
		final float[] a = GetCupPosition(pair[0]);
		final float[] b = GetCupPosition(pair[1]);
		final float[] w = GetCupPosition(pair[2]);
		// The vertical joining bar sits halfway between flag a and the winner's flag.
		final float middleX = (a[0] + w[0]) / 2;
		switch (pIndex < 24 ? pIndex % 4 : pIndex - 20) {
		case 0:
			return new float[] { a[0], a[1], middleX, a[1] };
		case 1:
			return new float[] { b[0], b[1], middleX, b[1] };
		case 2:
			return new float[] { middleX, a[1], middleX, b[1] };
		case 3:
			return new float[] { middleX, w[1], w[0], w[1] };
		case 4:
			return new float[] { a[0], a[1], w[0], w[1] };
		default:
			return new float[] { b[0], b[1], w[0], w[1] };
		}
	}
}
