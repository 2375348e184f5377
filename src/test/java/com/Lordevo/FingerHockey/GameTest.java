/*
 * Robolectric tests of the Game activity. They cover kick-off placement, turn passing and its
 * five-second timeout, goal detection, ending by goal limit or clock, the pause menu, piece count
 * and size from settings, collision and spin maths, and kick-off spacing on two display sizes.
 * Settings are written to the default SharedPreferences before each activity is built. Time
 * advances only by idling the main looper, so engine frames and timers run in step with the test.
 * setUp fixes the menu state, both countries and a seed-7 Random so the computer's choices repeat.
 */
package com.Lordevo.FingerHockey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Before
	public void setUp() {
		Preferences.mCurrentMenu = 1;
		Preferences.mGameMode = 0;
		Preferences.mPlayer1Country = 0;
		Preferences.mPlayer2Country = 1;
		Preferences.mRandomGenerator = new Random(7);
	}

	@Test
	public void matchKicksOffTakesTurnsScoresAndEndsAtTheGoalLimit() {
		// One human against the computer, EndMode 2, three pieces of size 1, sound on. The test
		// expects the second goal to end the match.
		final Game g = start(1, 2, 3, 1, true);
		final Player puck = g.mPlayer[0];
		assertKickOff(g, 3);
		assertEquals("1", turn(g));
		assertTrue(g.mSelection1[0].isVisible());
		assertFalse(g.mSelection2[0].isVisible());

		// A drag from a side-1 piece toward the centre is a shot, and the turn passes to side 2 at
		// once.
		Touch.drag(scene(g), g.mPlayer1[0].position.getX(), Preferences.CenterY(), Preferences.CenterX(), Preferences.CenterY());
		assertEquals("2", turn(g));
		idle(300);
		assertTrue(g.mPlayer1[0].position.getX() > Preferences.GetGamePlayerPos(0, 3)[0][0]);
		assertTrue(puck.position.getX() > Preferences.CenterX());

		// Width - 340 is the right goal's x, the same goal position the kick-off test assumes.
		score(g, Preferences.Width() - 340);
		assertEquals("1", text(g, "mScoreTextPlayer1"));
		assertEquals("0", text(g, "mScoreTextPlayer2"));
		assertNull(text(g, "mResultPlayer1"));
		// The Android vibration pattern {150, 1000} is a 150 ms delay followed by 1000 ms of
		// vibration.
		assertArrayEquals(new long[] { 150, 1000 }, shadowOf((Vibrator) g.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// 3.1 s outlasts the goal pause, after which the pieces return to kick-off and side 2
		// plays.
		idle(3100);
		assertNull(text(g, "mScoreTextPlayer1"));
		assertKickOff(g, 3);
		assertEquals("2", turn(g));

		// the computer selects a piece after 0.8 s (its arrow shows) and shoots at the puck 0.5 s later
		idle(600);
		assertFalse(g.mArrow.isVisible());
		// The computer's arrow is polled in 16 ms frames, for about a second at most.
		for (int i = 0; i < 60 && !g.mArrow.isVisible(); i++) idle(16);
		assertEquals("2", turn(g));
		for (int i = 0; i < 40 && g.mArrow.isVisible(); i++) idle(16);
		assertEquals("1", turn(g));
		final Player shooter = g.mPlayer2[new Random(7).nextInt(3)];
		// The shooter's position plus twelve frames of its velocity must land within 4 units of
		// the puck, so the computer aims its shot at the puck.
		assertEquals(puck.position.getX(), shooter.position.getX() + 12 * shooter.velocity.getX(), 4);
		assertEquals(puck.position.getY(), shooter.position.getY() + 12 * shooter.velocity.getY(), 4);

		// a goal takes the computer's timers off the engine
		final List<?> handlers = Touch.field(Touch.<Engine> field(g, "mEngine"), "mUpdateHandlers");
		final Object ki = Touch.field(g, "mKIShootUpdateHandler");
		assertTrue(handlers.contains(ki));
		score(g, Preferences.Width() - 340);
		assertFalse(handlers.contains(ki));
		assertEquals("2", text(g, "mScoreTextPlayer1"));
		assertEquals(g.getString(R.string.end_win), text(g, "mResultPlayer1"));
		assertEquals(g.getString(R.string.end_loose), text(g, "mResultPlayer2"));
		idle(3100);
		// After the end pause the menu offers restart, which hides the results, resets to kick-off
		// and gives side 2 the turn.
		assertEquals(g.getString(R.string.menu_restart), text(g, "mMenuResume"));
		tap(g, "mMenuResume");
		assertNull(text(g, "mMenuResume"));
		assertNull(text(g, "mResultPlayer1"));
		assertKickOff(g, 3);
		assertEquals("2", turn(g));
	}

	@Test
	public void aShotOrFiveSecondsPassTheTurnAndOnlyTheSideToPlayCanShoot() {
		final Game g = start(2, 10, 3, 1, true);
		// Side 1 is to play, so dragging a side-2 piece must leave it at rest and keep the turn.
		shot(g, g.mPlayer2[0], 0, -200);
		assertEquals(0, g.mPlayer2[0].velocity.getY(), 0);
		assertEquals("1", turn(g));

		// Four seconds of idling do not pass the turn, which shows the timeout is longer.
		idle(4000);
		shot(g, g.mPlayer1[1], 0, -120);
		assertTrue(g.mPlayer1[1].velocity.getY() < 0);
		assertEquals("2", turn(g));
		assertTrue(g.mSelection2[0].isVisible());
		idle(4000);
		assertEquals("2", turn(g));
		// 4 s plus 1.1 s crosses the five-second limit, so the turn returns to side 1.
		idle(1100);
		assertEquals("1", turn(g));
		// Side 1 lets its five seconds run out, so side 2 may shoot.
		idle(5000);
		shot(g, g.mPlayer2[2], 0, 120);
		assertTrue(g.mPlayer2[2].velocity.getY() > 0);
		assertEquals("1", turn(g));
	}

	@Test
	public void aGoalCountsOnlyWithThePuckFullyInsideAndReachingTheLimitLoses() {
		final Game g = start(2, 2, 3, 1, false);
		final GoalBorder b1 = g.mGoal1.getBorder(), b2 = g.mGoal2.getBorder();
		final Vector2d puck = g.mPlayer[0].position;
		// MaxX - 31 does not count but MaxX - 32 does, so the puck's centre must be at least 32
		// inside the goal's border.
		puck.set(b1.MaxX - 31, Preferences.CenterY());
		assertFalse(g.checkGoal());
		puck.set(b2.MinX + 31, Preferences.CenterY());
		assertFalse(g.checkGoal());
		// The puck in goal 1, on the left, scores for side 2.
		puck.set(b1.MaxX - 32, Preferences.CenterY());
		assertTrue(g.checkGoal());
		assertEquals("0", text(g, "mScoreTextPlayer1"));
		assertEquals("1", text(g, "mScoreTextPlayer2"));
		assertNull(text(g, "mResultPlayer1"));
		puck.set(b2.MinX + 32, Preferences.CenterY());
		assertTrue(g.checkGoal());
		assertEquals("1", text(g, "mScoreTextPlayer1"));
		// Side 2's second goal reaches the limit of 2 and shows the result texts.
		puck.set(b1.MinX + 40, Preferences.CenterY());
		assertTrue(g.checkGoal());
		assertEquals("2", text(g, "mScoreTextPlayer2"));
		assertEquals(g.getString(R.string.end_loose), text(g, "mResultPlayer1"));
		assertEquals(g.getString(R.string.end_win), text(g, "mResultPlayer2"));
		// sound off: no vibration; Back is swallowed while the score shows
		assertNull(shadowOf((Vibrator) g.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// Back is consumed, yet no pause menu opens while the result shows.
		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(text(g, "mMenuResume"));
	}

	@Test
	public void theClockCountsDownAndAtZeroTheLeaderWinsOrItIsADraw() {
		// EndMode 60 shows a one-minute clock.
		final Game g = start(2, 60, 3, 1, true);
		assertTrue(g.mTimeText.isVisible());
		assertEquals("1:00", g.mTimeText.getText());
		idle(1000);
		assertEquals("0:59", g.mTimeText.getText());
		score(g, Preferences.Width() - 340);
		idle(3100);
		// The clock does not run during the 3.1 s goal pause.
		assertEquals("0:59", g.mTimeText.getText());
		// At 0:00 side 1 leads 1 to 0 and wins.
		idle(59000);
		assertEquals("0:00", g.mTimeText.getText());
		assertEquals(g.getString(R.string.end_win), text(g, "mResultPlayer1"));
		assertEquals(g.getString(R.string.end_loose), text(g, "mResultPlayer2"));
		idle(3100);
		assertEquals("1:00", g.mTimeText.getText());
		tap(g, "mMenuResume");
		// A restart followed by 60.1 s without a goal ends 0 to 0 as a draw.
		idle(60100);
		assertEquals("0", text(g, "mScoreTextPlayer1"));
		assertEquals(g.getString(R.string.end_draw), text(g, "mResultPlayer1"));
		assertEquals(g.getString(R.string.end_draw), text(g, "mResultPlayer2"));
	}

	@Test
	public void pauseButtonOrBackOpensThePauseMenuResumeContinuesQuitReturnsOne() {
		// Even a Game that was only created, not set up, consumes Back.
		assertTrue(Robolectric.buildActivity(Game.class).create().get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		final Game g = start(2, 10, 3, 1, true);
		final Sprite pause = Touch.field(g, "mPause");
		g.mPlayer[0].position.set(100, 100);
		idle(20);
		// With the puck at (100, 100) the pause sprite is drawn at 0.3 alpha and a tap on it opens
		// nothing. Moved to (900, 100), the sprite is opaque and the tap opens the menu.
		assertEquals(0.3f, pause.getAlpha(), 0);
		Touch.tap(scene(g), pause);
		assertNull(text(g, "mMenuResume"));
		g.mPlayer[0].position.set(900, 100);
		idle(20);
		assertEquals(1f, pause.getAlpha(), 0);
		Touch.tap(scene(g), pause);
		assertEquals(g.getString(R.string.menu_resume), text(g, "mMenuResume"));
		// While paused, 6 s pass without the turn changing and a side-1 shot is ignored.
		idle(6000);
		assertEquals("1", turn(g));
		shot(g, g.mPlayer1[0], 0, -120);
		assertEquals("1", turn(g));
		tap(g, "mMenuResume");
		assertNull(text(g, "mMenuQuit"));
		// After resume the turn timer runs again and passes the turn 5.1 s later.
		idle(5100);
		assertEquals("2", turn(g));

		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		tap(g, "mMenuQuit");
		// Quit ends the activity with result code 1.
		assertEquals(1, shadowOf(g).getResultCode());
		assertTrue(g.isFinishing());
	}

	@Test
	public void piecesPerSideAndTheirSizeFollowTheSettings() {
		Game g = start(2, 10, 5, 0, true);
		assertKickOff(g, 5);
		// Size setting 0 gives pieces 100 wide and setting 1 gives 140. With one piece per side,
		// mPlayer1[1] stays null.
		assertEquals(100, g.mPlayer2[4].getWidth(), 0);
		g = start(2, 10, 1, 1, true);
		assertKickOff(g, 1);
		assertNull(g.mPlayer1[1]);
		assertEquals(140, g.mPlayer1[0].getWidth(), 0);
	}

	@Test
	public void collisionTradesSpeedAlongTheCentreLineUnlessPartingAndSpinFollowsTheTurn() {
		final Player a = body(0, 10), b = body(90, 0);
		// The centres are 90 apart on the x axis and a closes at 10. a keeps 10(1 - e)/2 and b
		// gets 10(1 + e)/2, where e is RESTITUTION.
		a.resolveCollision(b);
		assertEquals(10 * (1 - Player.RESTITUTION) / 2, a.velocity.getX(), 1e-4);
		assertEquals(10 * (1 + Player.RESTITUTION) / 2, b.velocity.getX(), 1e-4);
		final Player c = body(0, -10), d = body(90, 2);
		// c moves away at -10 and d moves away at 2, so the pair is parting and both velocities
		// stay as they were.
		c.resolveCollision(d);
		assertEquals(-10, c.velocity.getX(), 0);
		assertEquals(2, d.velocity.getX(), 0);
		final Game g = Robolectric.buildActivity(Game.class).get();
		// Turning from (1, 0) to (1, 1) gives +1.125 and turning to (1, -1) gives -1.125, so the
		// spin's sign follows the turn's direction.
		assertEquals(1.125f, g.SetBallRotation(new Vector2d(1, 0), new Vector2d(1, 1)), 0);
		assertEquals(-1.125f, g.SetBallRotation(new Vector2d(1, 0), new Vector2d(1, -1)), 0);
	}

	@Test
	public void kickOffPositionsKeepPiecesClearOfPuckGoalsWallsCentreLineAndEachOther() {
		// On 470×320 the scale is min(470/1920, 320/1080) ≈ 0.2448. This gives a 1920 × 1307
		// scene, taller than the 1920 × 1080 design, and the layout must fit both.
		for (final int[] display : new int[][] { { 1920, 1080 }, { 470, 320 } }) {
			Preferences.SetSourceGeometry(1920, 1080);
			Preferences.SetDisplayGeometry(display[0], display[1]);
			// r = 70 is half the 140 width of a size-1 piece.
			final float w = Preferences.Width(), h = Preferences.Height(), cx = w / 2, cy = h / 2, r = 70;
			for (final int n : new int[] { 1, 2, 3, 5 }) {
				final float[][] p = new float[2 * n][];
				System.arraycopy(Preferences.GetGamePlayerPos(0, n), 0, p, 0, n);
				System.arraycopy(Preferences.GetGamePlayerPos(1, n), 0, p, n, n);
				for (int i = 0; i < 2 * n; i++) {
					final float x = p[i][0], y = p[i][1];
					final String at = n + " pieces, #" + i + " on " + w + "x" + h;
					// Each piece lies inside the walls, more than r into its own half, and clear
					// of the centre puck by r + 32.
					assertTrue(at, x >= r && x <= w - r && y >= r && y <= h - r);
					assertTrue(at, (i < n ? cx - x : x - cx) > r);
					assertTrue(at, Math.hypot(x - cx, y - cy) > r + 32);
					for (final float gx : new float[] { 340, w - 340 }) {
						// The distance to each goal's 140 × 320 box around (gx, cy) must exceed r.
						assertTrue(at, Math.hypot(Math.max(Math.abs(x - gx) - 70, 0), Math.max(Math.abs(y - cy) - 160, 0)) > r);
					}
					for (int j = i + 1; j < 2 * n; j++) {
						// No two pieces overlap: their centres are more than 2r apart.
						assertTrue(at, Math.hypot(x - p[j][0], y - p[j][1]) > 2 * r);
					}
				}
			}
		}
	}

	// ===========================================================
	// Helpers
	// ===========================================================

	private static Game start(final int pPlayers, final int pEndMode, final int pCount, final int pSize, final boolean pSound) {
		Preferences.mPlayerCount = pPlayers;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("EndMode", pEndMode)
				.putInt("PlayerCount", pCount).putInt("PlayerSize", pSize).putBoolean("SoundEnabled", pSound).commit();
		final Game g = Robolectric.buildActivity(Game.class).setup().get();
		// 600 ms gets past the start whistle before the test acts.
		idle(600); // past the start whistle
		return g;
	}

	private static void idle(final long pMilliseconds) {
		ShadowLooper.idleMainLooper(pMilliseconds, TimeUnit.MILLISECONDS);
	}

	private static Scene scene(final Game g) {
		return Touch.<Engine> field(g, "mEngine").getScene();
	}

	/** The text a player sees, null while hidden. */
	private static String text(final Game g, final String pName) {
		final ChangeableText t = Touch.field(g, pName);
		return t.isVisible() ? t.getText() : null;
	}

	private static void tap(final Game g, final String pName) {
		Touch.tap(scene(g), Touch.<ChangeableText> field(g, pName));
	}

	/** The sides shown in full colour: the side to play. */
	private static String turn(final Game g) {
		// A side drawn with full red is the side to play, so "1", "2" or both can be returned.
		return (g.mPlayer1[0].getRed() == 1 ? "1" : "") + (g.mPlayer2[0].getRed() == 1 ? "2" : "");
	}

	private static void shot(final Game g, final Player p, final float pDX, final float pDY) {
		final float x = p.position.getX(), y = p.position.getY();
		Touch.drag(scene(g), x, y, x + pDX, y + pDY);
	}

	/** The puck put at rest in the goal at pX and one frame played. */
	private static void score(final Game g, final float pX) {
		g.mPlayer[0].position.set(pX, Preferences.CenterY());
		g.mPlayer[0].velocity.set(0, 0);
		// One 20 ms frame is enough for the game to check for a goal.
		idle(20);
	}

	private static void assertKickOff(final Game g, final int pCount) {
		assertEquals(Preferences.CenterX(), g.mPlayer[0].position.getX(), 0);
		assertEquals(Preferences.CenterY(), g.mPlayer[0].position.getY(), 0);
		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < pCount; i++) {
				final Player p = (side == 0 ? g.mPlayer1 : g.mPlayer2)[i];
				assertTrue(p.isVisible());
				assertEquals(Preferences.GetGamePlayerPos(side, pCount)[i][0], p.position.getX(), 0);
				assertEquals(Preferences.GetGamePlayerPos(side, pCount)[i][1], p.position.getY(), 0);
			}
		}
	}

	private static Player body(final float pX, final float pVelocityX) {
		// A 100 × 100 one-tile region with no texture is enough for the collision maths, which
		// needs no rendering.
		final Player p = new Player(pX, 0, new TiledTextureRegion(null, 0, 0, 100, 100, 1, 1), null);
		p.setGeometry(50, 1920, 1080);
		p.velocity.set(pVelocityX, 0);
		return p;
	}
}
