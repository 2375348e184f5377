/*
 * Runs one hockey match over HockeyBase. onLoadEngine reads saved settings into a goal limit or a
 * time limit (the other stays Integer.MAX_VALUE), a piece count and a radius, and onLoadComplete
 * builds hidden menu, score and result overlays. Turns alternate between two sides and pass on
 * after a shot or a 5 s repeating timer. When Preferences.mPlayerCount is 1, two chained KI timers
 * pick and shoot a side 2 piece. checkGoal counts goals made by element 0, showScore freezes play,
 * and 3 s later hideScore resumes play, ends a cup round or resets for a restart. Timer fields are
 * null while unregistered, and onTimePassed matches them by identity.
 */
package com.Lordevo.FingerHockey;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class Game extends HockeyBase {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int MENU_HEIGHT = 520;
	/**
	 * Resume sits MENU_OFFSET px above the screen centre and Quit the same distance below it.
	 */
	private static final int MENU_OFFSET = 140;

	/**
	 * Each score text is centred SCORE_OFFSET px left (side 1) or right (side 2) of the screen
	 * centre; the result texts use RESULT_OFFSET the same way.
	 */
	private static final int SCORE_OFFSET =  400;
	private static final int RESULT_OFFSET = 800;

	// ===========================================================
	// Fields
	// ===========================================================

	private Rectangle mMenuRectangle;
	private Rectangle mScoreRectangle;

	private ChangeableText mMenuResume;
	private ChangeableText mMenuQuit;

	private ChangeableText mScoreTextPlayer1;
	private ChangeableText mScoreTextPlayer2;

	private ChangeableText mResultPlayer1;
	private ChangeableText mResultPlayer2;

	/**
	 * Set only through setPlayerActive; showScore clears both flags and togglePlayer flips both.
	 */
	private boolean mPlayer1Active;
	private boolean mPlayer2Active;
	/**
	 * Index into mPlayer2 picked by autoSelectPlayer and then shot by autoShoot, so the select
	 * timer must fire before the shoot timer.
	 */
	private int mKIPlayer = 0;

	/**
	 * 0 until the first goal, then 1 when side 1 scored (into goal 2) or 2 when side 2 scored;
	 * hideScore gives the next kickoff to the side that conceded.
	 */
	private int mLastGoal = 0;

	/**
	 * Integer.MAX_VALUE means no limit, and onLoadEngine leaves exactly one of these two finite.
	 */
	private int mGoalLimit;
	private int mTimeLimit;

	private int mScorePlayer1 = 0;
	private int mScorePlayer2 = 0;

	/**
	 * Each timer field is null while its handler is not registered with the engine.
	 */
	private TimerHandler  mPlayerUpdateHandler;
	private TimerHandler  mKIPlayerUpdateHandler;
	private TimerHandler  mKIShootUpdateHandler;
	private TimerHandler  mScoreUpdateHandler;

	@Override
	public Engine onLoadEngine() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Game mode 1, which hideScore treats as a cup round, always plays first to 3 goals with
		// no clock.
		if(Preferences.mGameMode == 1) {
			mGoalLimit = 3;
			mTimeLimit = Integer.MAX_VALUE;
		}
		else {
			// EndMode below 30 is a goal count and 30 or above is a time passed to setTime: the
			// default 10 means first to 10 goals, while 60 means no goal limit and a time of 60.
			final int endMode = prefs.getInt("EndMode", 10);
			if(endMode < 30) {
				mGoalLimit = endMode;
				mTimeLimit = Integer.MAX_VALUE;
			}
			else {
				mGoalLimit = Integer.MAX_VALUE;
				mTimeLimit = endMode;
			}
		}

		mPlayer1Count = prefs.getInt("PlayerCount", 3);
		mPlayer2Count = mPlayer1Count;
		// Both sides get the same count, plus one extra element at index 0 that initPlayer
		// centres; the default of 3 gives 7 elements.
		mElementCount = mPlayer1Count + mPlayer2Count + 1;

		final int playerSize = prefs.getInt("PlayerSize", 1);
		mPlayerRadius = PLAYER_RADIUS[playerSize];

		// These fields are set before the base call so they are in place while it runs.
		return super.onLoadEngine();
	}

	@Override
	public void onLoadComplete() {
		super.onLoadComplete();

		final Scene lScene = this.mEngine.getScene();

		this.mMenuRectangle = new Rectangle(0, (Preferences.Height() - MENU_HEIGHT) / 2, Preferences.Width(), MENU_HEIGHT);
		this.mMenuRectangle.setColor(0.4f, 0.4f, 0.4f, 0.6f);
		lScene.attachChild(this.mMenuRectangle);

		// The last argument caps the text at 20 characters, which also bounds the restart label
		// set later.
		this.mMenuResume = new ChangeableText(0, 0, this.mFont1, getString(R.string.menu_resume), HorizontalAlign.CENTER, 20) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;

				final int action = pSceneTouchEvent.getAction();
				
				// Only a finger-down resumes play; other actions get the default handling.
				if(action == TouchEvent.ACTION_DOWN) {
					Game.this.mSelect.play();
					Game.this.hideMenu();
					handled = true;
				}
				else
					handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return handled;
			}
		};
		// Centred from the measured width of the current label; showMenu repeats this because the
		// label can change.
		this.mMenuResume.setPosition((Preferences.Width() - this.mMenuResume.getWidth()) / 2, (Preferences.Height() - this.mMenuResume.getHeight()) / 2 - MENU_OFFSET);
		this.mMenuResume.setColor(1, 1, 1);
		lScene.attachChild(this.mMenuResume);

		this.mMenuQuit = new ChangeableText(0, 0, this.mFont1, getString(R.string.menu_quit), HorizontalAlign.CENTER, 20) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean handled = false;

				final int action = pSceneTouchEvent.getAction();
				
				if(action == TouchEvent.ACTION_DOWN) {
					Game.this.mSelect.play();
					// Result code 1 marks a quit; the cup path in hideScore finishes with 5
					// instead.
					Game.this.setResult(1);
					finish();
					handled = true;
				}
				else
					handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return handled;
			}
		};
		this.mMenuQuit.setPosition((Preferences.Width() - this.mMenuQuit.getWidth()) / 2, (Preferences.Height() - this.mMenuQuit.getHeight()) / 2 + MENU_OFFSET);
		this.mMenuQuit.setColor(1, 1, 1);
		lScene.attachChild(this.mMenuQuit);

		this.mScoreRectangle = new Rectangle(0, (Preferences.Height() - MENU_HEIGHT) / 2, Preferences.Width(), MENU_HEIGHT);
		this.mScoreRectangle.setColor(0.4f, 0.4f, 0.4f, 0.6f);
		lScene.attachChild(this.mScoreRectangle);

		this.mScoreTextPlayer1 = new ChangeableText(0, 0, this.mFont1, "9876543210", HorizontalAlign.CENTER, 20);
		this.mScoreTextPlayer1.setColor(1, 1, 1);
		// The two score texts are rotated in opposite directions, 90 and 270 degrees, one per
		// side.
		this.mScoreTextPlayer1.setRotation(90);
		lScene.attachChild(this.mScoreTextPlayer1);

		this.mScoreTextPlayer2 = new ChangeableText(0, 0, this.mFont1, "9876543210", HorizontalAlign.CENTER, 20);
		this.mScoreTextPlayer2.setColor(1, 1, 1);
		this.mScoreTextPlayer2.setRotation(270);
		lScene.attachChild(this.mScoreTextPlayer2);

		this.mResultPlayer1 = new ChangeableText(0, 0, this.mFont2, "9876543210", HorizontalAlign.CENTER, 20);
		this.mResultPlayer1.setColor(0, 0, 0);
		this.mResultPlayer1.setRotation(90);
		lScene.attachChild(this.mResultPlayer1);

		this.mResultPlayer2 = new ChangeableText(0, 0, this.mFont2, "9876543210", HorizontalAlign.CENTER, 20);
		this.mResultPlayer2.setColor(0, 0, 0);
		this.mResultPlayer2.setRotation(270);
		lScene.attachChild(this.mResultPlayer2);

		// Every overlay starts hidden, and no menu text is a touch area until showMenu registers
		// it.
		this.mMenuRectangle.setVisible(false);
		this.mMenuResume.setVisible(false);
		this.mMenuQuit.setVisible(false);

		this.mScoreRectangle.setVisible(false);
		this.mScoreTextPlayer1.setVisible(false);
		this.mScoreTextPlayer2.setVisible(false);

		this.mResultPlayer1.setVisible(false);
		this.mResultPlayer2.setVisible(false);

		// Pieces go to their start spots and side 1 gets the first turn; play begins when the
		// start timer reaches onTimePassed.
		initPlayer();
		setPlayerActive(true, false);

		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.mEngine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				Game.this.updateSpritePosition();
			}
			@Override
			public void reset() { }
		});

		// A goal-limited match passes Integer.MAX_VALUE here, and the clock is shown and started
		// only for a real time limit.
		this.setTime(mTimeLimit);
		if(mTimeLimit != Integer.MAX_VALUE) {
			mTimeText.setVisible(true);
			startClock();
		}
	}

	@Override
	public void onResumeGame()
	{
		// On the first resume the sounds have not started yet; onTimePassed starts them from the
		// start timer.
		if(!mUpdateFirstTime) {
			this.mCrowd.resume();
			this.mWhistle.resume();
			this.mHorn.resume();
			this.mTimeout.resume();
		}

		super.onResumeGame();
	}

	@Override
	public void onPauseGame()
	{
		this.mCrowd.pause();
		this.mWhistle.pause();
		this.mHorn.pause();
		this.mTimeout.pause();

		super.onPauseGame();
	}

	// ===========================================================
	// Method for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if(pKeyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed while the score overlay is up, because hideScore controls what
			// happens next. Both overlays are null until loading completes.
			if((this.mScoreRectangle != null) && this.mScoreRectangle.isVisible())
				return true;
			else if(this.mMenuResume != null) {
				this.mSelect.play();
				showPause();
				return true;
			}
		}
		// Every other key, and Back before loading ends, goes to the base.
		return super.onKeyDown(pKeyCode, pEvent);
	}

	@Override
	public void onTimePassed(final TimerHandler pTimerHandler) {
		// The base sees every timer first. The branches below then match by identity, and a null
		// field never matches because equals with null is false.
		super.onTimePassed(pTimerHandler);
		if(pTimerHandler.equals(this.mPlayerUpdateHandler)) {
			// The auto-reset 5 s turn timer passes the turn only while the game runs, so a side
			// that waits too long loses its turn.
			if(mGameRunning)
				this.togglePlayer();
		}
		else if(pTimerHandler.equals(this.mScoreUpdateHandler)) {
			this.hideScore();
		}
		else if(pTimerHandler.equals(this.mStartUpdateHandler)) {
			// Kickoff: start the turn timer and the whistle, timeout and looping crowd sounds,
			// resume play, and arm the KI timer if side 2 is on turn.
			startPlayerUpdate();
			this.mWhistle.play();
			this.mTimeout.play();
			this.mCrowd.play();
			this.mCrowd.setLooping(true);
			resumeGame();
			tryStartKIPlayerTimer();
		}
		else if(pTimerHandler.equals(this.mKIPlayerUpdateHandler)) {
			// Picks a piece, then arms the 0.5 s shoot timer, so a KI shot comes about 1.3 s (0.8
			// s + 0.5 s) after its turn starts.
			autoSelectPlayer();
			tryStartKIShootTimer();
		}
		else if(pTimerHandler.equals(this.mKIShootUpdateHandler)) {
			autoShoot();
		}
	}

	@Override
	public void onSelect(final Player p, final float pVelocityX, final float pVelocityY) {
		super.onSelect(p, pVelocityX, pVelocityY);
	}

	@Override
	public void onCharge(final Player p, final float pVelocityX, final float pVelocityY, final float pPlayerMidX, final float pPlayerMidY, final float pTouchX, final float pTouchY) {
		super.onCharge(p, pVelocityX, pVelocityY, pPlayerMidX, pPlayerMidY, pTouchX, pTouchY);
	}

	@Override
	public void onShoot(final Player p, final float pVelocityX, final float pVelocityY, final float pPlayerMidX, final float pPlayerMidY, final float pTouchX, final float pTouchY) {
		super.onShoot(p, pVelocityX, pVelocityY, pPlayerMidX, pPlayerMidY, pTouchX, pTouchY);
		// After a shot the turn countdown restarts at 5 s, the timeout sound stops and the turn
		// passes; togglePlayer then plays the timeout sound again.
		resetPlayerUpdate();
		this.mTimeout.stop();
		this.togglePlayer();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void initPlayer() {
		// element walks mPlayer and mSelection in step: 0 is the centre element, then side 1, then
		// side 2; with 3 per side that gives indexes 0, 1–3 and 4–6. mSelection[0] is never set
		// here.
		int element = 0;

		// The goals are placed GOAL_OFFSET and GOAL_OFFSET_2 px in from the edges, centred vertically.
		this.mGoal1.setPosition(Preferences.GOAL_OFFSET, Preferences.CenterY());
		this.mGoal1.setVisible(true);
		this.mGoal2.setPosition(Preferences.Width() - Preferences.GOAL_OFFSET_2, Preferences.CenterY());
		this.mGoal2.setVisible(true);

		this.mPlayer[element].position.set(Preferences.CenterX(), Preferences.CenterY());
		this.mPlayer[element].setPosition();
		this.mPlayer[element].velocity.set(0, 0);
		element++;
		for(int i = 0; i < this.mPlayer1Count; i++) {
			// GetGamePlayerPos(side, count)[i] holds the x and y of piece i; side 1 reads table 0,
			// side 2 table 1.
			this.mPlayer[element].position.set(Preferences.GetGamePlayerPos(0, mPlayer1Count)[i][0], Preferences.GetGamePlayerPos(0, mPlayer1Count)[i][1]);
			this.mPlayer[element].setPosition();
			this.mPlayer[element].velocity.set(0, 0);
			
			// Each selection marker is placed on its piece and stopped.
			this.mSelection[element].position.set(Preferences.GetGamePlayerPos(0, mPlayer1Count)[i][0], Preferences.GetGamePlayerPos(0, mPlayer1Count)[i][1]);
			this.mSelection[element].setPosition();
			this.mSelection[element].velocity.set(0, 0);

			element++;
		}
		for(int i = 0; i < this.mPlayer2Count; i++) {
			this.mPlayer[element].position.set(Preferences.GetGamePlayerPos(1, mPlayer2Count)[i][0], Preferences.GetGamePlayerPos(1, mPlayer2Count)[i][1]);
			this.mPlayer[element].setPosition();
			this.mPlayer[element].velocity.set(0, 0);

			this.mSelection[element].position.set(Preferences.GetGamePlayerPos(1, mPlayer2Count)[i][0], Preferences.GetGamePlayerPos(1, mPlayer2Count)[i][1]);
			this.mSelection[element].setPosition();
			this.mSelection[element].velocity.set(0, 0);

			element++;
		}
	}

	@Override
	protected boolean checkGoal() {
		// The base result is kept, and this override adds the goal tests on element 0.
		boolean bRetVal = super.checkGoal();

		final float x = this.mPlayer[0].position.getX();
		final float y = this.mPlayer[0].position.getY();
		final float r = this.mPlayer[0].getRadius();

		GoalBorder gb = this.mGoal1.getBorder();
		// Goal 1 counts for side 2 once element 0 is in the box with its right edge inside MaxX:
		// with MaxX 100 and radius 20, x must be 80 or less.
		if((x >= gb.MinX) && (x <= gb.MaxX - r) && (y >= gb.MinY) && (y <= gb.MaxY)) {
			this.mScorePlayer2++;
			this.mLastGoal = 2;
			this.showScore();
			bRetVal = true;
		}

		gb = this.mGoal2.getBorder();
		// Goal 2 mirrors this for side 1 and needs the left edge past MinX: with MinX 500 and
		// radius 20, x must be 520 or more.
		if((x >= gb.MinX + r) && (x <= gb.MaxX) && (y >= gb.MinY) && (y <= gb.MaxY)) {
			this.mScorePlayer1++;
			this.mLastGoal = 1;
			this.showScore();
			bRetVal = true;
		}

		return bRetVal;
	}

	private void togglePlayer() {
		// Hides the arrow, flips both active flags, restarts the timeout sound and arms the KI
		// timer if side 2 now has the turn.
		this.HideArrow();
		this.setPlayerActive(!this.mPlayer1Active, !this.mPlayer2Active);
		this.mTimeout.play();
		tryStartKIPlayerTimer();
	}

	private void setPlayerActive(final boolean pPlayer1, final boolean pPlayer2) {
		// Player 1
		this.mPlayer1Active = pPlayer1;
		for(int i = 0; i < this.mPlayer1Count; i++) {
			// Side 1 pieces pass (active, active, true), and their markers get active for all
			// three flags.
			this.mPlayer1[i].setEnabled(pPlayer1, pPlayer1, true);
			this.mSelection1[i].setEnabled(pPlayer1, pPlayer1, pPlayer1);
		}
		// Player 2
		this.mPlayer2Active = pPlayer2;
		for(int i = 0; i < this.mPlayer2Count; i++) {
			// When Preferences.mPlayerCount is 1, side 2's second and third flags stay false even
			// on its turn; its moves then come from the KI timers.
			this.mPlayer2[i].setEnabled(pPlayer2, pPlayer2 && (Preferences.mPlayerCount != 1), true);
			this.mSelection2[i].setEnabled(pPlayer2, pPlayer2 && (Preferences.mPlayerCount != 1), pPlayer2 && (Preferences.mPlayerCount != 1));
		}
	}

	private void showMenu() {
		// The visibility guard makes repeat calls do nothing. The turn timer is dropped, so
		// hideMenu starts a fresh one with a full 5 s.
		if(!this.mMenuRectangle.isVisible()) {
			pauseGame();
			this.mTimeout.pause();
			this.mWhistle.pause();
			stopPlayerUpdate();

			// Repositioned because showPause and hideScore change the label, and so its width,
			// before calling.
			this.mMenuResume.setPosition((Preferences.Width() - this.mMenuResume.getWidth()) / 2, (Preferences.Height() - this.mMenuResume.getHeight()) / 2 - MENU_OFFSET);

			final Scene lScene = this.mEngine.getScene();
			
			this.mMenuRectangle.setVisible(true);
			this.mMenuResume.setVisible(true);
			// Texts are touch areas only while visible, so hidden menu items cannot be tapped.
			lScene.registerTouchArea(this.mMenuResume);

			this.mMenuQuit.setVisible(true);
			lScene.registerTouchArea(this.mMenuQuit);
		}
	}

	private void hideMenu() {
		if(this.mMenuRectangle.isVisible()) {
			final Scene lScene = this.mEngine.getScene();
			
			this.mMenuRectangle.setVisible(false);
			this.mMenuResume.setVisible(false);
			lScene.unregisterTouchArea(this.mMenuResume);

			this.mMenuQuit.setVisible(false);
			lScene.unregisterTouchArea(this.mMenuQuit);

			// After a finished match the result texts stay up under the restart menu until it
			// closes here.
			this.mResultPlayer1.setVisible(false);
			this.mResultPlayer2.setVisible(false);

			startPlayerUpdate();
			resumeGame();
			this.mTimeout.resume();
			this.mWhistle.resume();
			tryStartKIPlayerTimer();
		}
	}

	@Override
	protected void showPause() {
		// Restores the resume label in case hideScore left the restart label there.
		this.mMenuResume.setText(getString(R.string.menu_resume));
		showMenu();
	}

	@Override
	protected void showScore() {
		super.showScore();

		// Neither side may move while the score shows.
		this.setPlayerActive(false, false);
		this.HideArrow();

		pauseGame();
		this.stopPlayerUpdate();
		this.mTimeout.stop();

		this.mHorn.play();

		// Android pattern: wait 150 ms, vibrate 1000 ms, and -1 means no repeat; it runs only when
		// mSoundEnabled is set.
		if(this.mSoundEnabled)
			this.mEngine.vibrate(new long[] {150, 1000}, -1);

		// The computer timers leave the engine and are dropped, so no pending callback fires. Both
		// timers are recreated on demand.
		this.mEngine.unregisterUpdateHandler(mKIPlayerUpdateHandler);
		this.mEngine.unregisterUpdateHandler(mKIShootUpdateHandler);
		mKIPlayerUpdateHandler = null;
		mKIShootUpdateHandler = null;

		// The text is set first, then the rotation centre from the new size, then the centring
		// offset.
		this.mScoreTextPlayer1.setText(Integer.toString(mScorePlayer1));
		this.mScoreTextPlayer1.setRotationCenter(this.mScoreTextPlayer1.getWidth() / 2, this.mScoreTextPlayer1.getHeight() / 2);
		this.mScoreTextPlayer1.setPosition((Preferences.Width() - this.mScoreTextPlayer1.getWidth()) / 2 - SCORE_OFFSET, (Preferences.Height() - this.mScoreTextPlayer1.getHeight()) / 2);

		this.mScoreTextPlayer2.setText(Integer.toString(mScorePlayer2));
		this.mScoreTextPlayer2.setRotationCenter(this.mScoreTextPlayer2.getWidth() / 2, this.mScoreTextPlayer2.getHeight() / 2);
		this.mScoreTextPlayer2.setPosition((Preferences.Width() - this.mScoreTextPlayer2.getWidth()) / 2 + SCORE_OFFSET, (Preferences.Height() - this.mScoreTextPlayer2.getHeight()) / 2);

		this.mScoreRectangle.setVisible(true);
		this.mScoreTextPlayer1.setVisible(true);
		this.mScoreTextPlayer2.setVisible(true);

		// The match ends when either side reaches a finite goal limit or the clock reads 0.
		if(((mGoalLimit != Integer.MAX_VALUE) && ((mScorePlayer1 >= mGoalLimit) || (mScorePlayer2 >= mGoalLimit))) || (mTime == 0)) {
			// Side 1 does not win if it is below the limit and not ahead. Inside, side 2 also
			// below the limit and not ahead means the scores are equal. With a 3-goal limit, 3–1
			// is a win for side 1; at time-up, 2–2 is a draw and 1–2 is a loss for side 1.
			if((mScorePlayer1 < mGoalLimit) && (mScorePlayer1 <= mScorePlayer2)) {
				if((mScorePlayer2 < mGoalLimit) && (mScorePlayer2 <= mScorePlayer1)) {
					this.mResultPlayer1.setText(getString(R.string.end_draw));
					this.mResultPlayer2.setText(getString(R.string.end_draw));
				}
				else {
					this.mResultPlayer1.setText(getString(R.string.end_loose));
					this.mResultPlayer2.setText(getString(R.string.end_win));
				}
			}
			else {
				this.mResultPlayer1.setText(getString(R.string.end_win));
				this.mResultPlayer2.setText(getString(R.string.end_loose));
			}
			
			this.mResultPlayer1.setRotationCenter(this.mResultPlayer1.getWidth() / 2, this.mResultPlayer1.getHeight() / 2);
			this.mResultPlayer1.setPosition((Preferences.Width() - this.mResultPlayer1.getWidth()) / 2 - RESULT_OFFSET, (Preferences.Height() - this.mResultPlayer1.getHeight()) / 2);

			this.mResultPlayer2.setRotationCenter(this.mResultPlayer2.getWidth() / 2, this.mResultPlayer2.getHeight() / 2);
			this.mResultPlayer2.setPosition((Preferences.Width() - this.mResultPlayer2.getWidth()) / 2 + RESULT_OFFSET, (Preferences.Height() - this.mResultPlayer2.getHeight()) / 2);

			this.mResultPlayer1.setVisible(true);
			this.mResultPlayer2.setVisible(true);
		}
		// The 3 s score timer, not auto-reset, is created once and reset on later goals; when it
		// fires, onTimePassed calls hideScore.
		if(this.mScoreUpdateHandler == null) {
			this.mScoreUpdateHandler = new TimerHandler(3f, this);
			this.mEngine.registerUpdateHandler(this.mScoreUpdateHandler);
		}
		else
			this.mScoreUpdateHandler.reset();
	}

	private void hideScore() {
		if(this.mScoreRectangle.isVisible()) {
			// Weitermachen?
			if((mScorePlayer1 < mGoalLimit) && (mScorePlayer2 < mGoalLimit) && (mTime > 0)) {
				// Play continues while both sides are below the goal limit and time remains.
				this.mHorn.stop();

				this.mScoreRectangle.setVisible(false);
				this.mScoreTextPlayer1.setVisible(false);
				this.mScoreTextPlayer2.setVisible(false);

				initPlayer();
				// mLastGoal 1 means side 1 scored, so side 2 kicks off, and the other way round.
				if(mLastGoal == 1)
					this.setPlayerActive(false, true);
				else
					this.setPlayerActive(true, false);

				this.startPlayerUpdate();
				this.mWhistle.play();
				this.mTimeout.play();
				this.resumeGame();
				tryStartKIPlayerTimer();
			}
			// Turnier -> Zurück zum Menu
			else if(Preferences.mGameMode == 1) {
				// ContinueCup gets true when side 2 stayed below the limit, that is when side 1
				// reached it; then the activity closes with result 5.
				if(this.mScorePlayer2 < mGoalLimit)
					Preferences.ContinueCup(this, true);
				else
					Preferences.ContinueCup(this, false);
				this.setResult(5);
				finish();				
			}
			// Gesamtspiel beenden -> Zeige neu/weiter Menu
			else {
				this.mHorn.stop();

				this.mScoreRectangle.setVisible(false);
				this.mScoreTextPlayer1.setVisible(false);
				this.mScoreTextPlayer2.setVisible(false);

				this.initPlayer();
				// Side 2 starts unless it reached the goal limit; in time mode mGoalLimit is
				// Integer.MAX_VALUE, so side 2 always starts.
				if(mScorePlayer2 < mGoalLimit)
					this.setPlayerActive(false, true);
				else
					this.setPlayerActive(true, false);

				// Scores are cleared only now, after showScore has displayed them.
				this.mScorePlayer1 = 0;
				this.mScorePlayer2 = 0;
				
				this.stopPlayerUpdate();
				this.setTime(mTimeLimit);
				// Play then pause leaves both sounds paused, so the resume calls in hideMenu start
				// them.
				this.mTimeout.play();
				this.mTimeout.pause();
				this.mWhistle.play();
				this.mWhistle.pause();

				// The first item now restarts; showMenu repositions it for the new label width.
				this.mMenuResume.setText(getString(R.string.menu_restart));
				showMenu();
			}
		}
	}

	private void startPlayerUpdate() {
		// Only one turn timer is ever registered; a call while one runs changes nothing.
		if(this.mPlayerUpdateHandler == null) {
			this.mPlayerUpdateHandler = new TimerHandler(5f, this);
			this.mPlayerUpdateHandler.setAutoReset(true);
			this.mEngine.registerUpdateHandler(this.mPlayerUpdateHandler);
		}
	}

	private void stopPlayerUpdate() {
		// Dropping the handler means the next start gets a fresh 5 s timer.
		if(this.mPlayerUpdateHandler != null) {
			this.mEngine.unregisterUpdateHandler(this.mPlayerUpdateHandler);
			this.mPlayerUpdateHandler = null;
		}
	}

	private void resetPlayerUpdate() {
		// Restarts the running countdown from 5 s and does nothing while stopped.
		if(this.mPlayerUpdateHandler != null)
			this.mPlayerUpdateHandler.reset();
	}

	void tryStartKIPlayerTimer() {
		// Count one KI player
		if((Preferences.mPlayerCount == 1) && (this.mPlayer2Active)) {
			// Created once, then reset on later turns, so it fires 0.8 s after each arming.
			if(this.mKIPlayerUpdateHandler == null)	{
				this.mKIPlayerUpdateHandler = new TimerHandler(0.8f, this);
				this.mEngine.registerUpdateHandler(this.mKIPlayerUpdateHandler);
			}
			else
				this.mKIPlayerUpdateHandler.reset();
		}
	}

	void tryStartKIShootTimer() {
		// Count one KI player
		if((Preferences.mPlayerCount == 1) && (this.mPlayer2Active)) {
			// Same pattern with 0.5 s, armed after each KI selection.
			if(this.mKIShootUpdateHandler == null)	{
				this.mKIShootUpdateHandler = new TimerHandler(0.5f, this);
				this.mEngine.registerUpdateHandler(this.mKIShootUpdateHandler);
			}
			else
				this.mKIShootUpdateHandler.reset();
		}
	}

	private void autoSelectPlayer() {
		// Picks an index from 0 to mPlayer2Count - 1; Random.nextInt throws if the count is 0.
		this.mKIPlayer = Preferences.mRandomGenerator.nextInt(this.mPlayer2Count);
		this.mPlayer2[this.mKIPlayer].onSelect(null, null, 0, 0);
	}

	private void autoShoot() {
		// Aims at element 0 with a jitter in [-4, 4) px per axis: a nextFloat of 0.75 gives +2.
		final float posX = this.mPlayer[0].position.getX() + (Preferences.mRandomGenerator.nextFloat() * 8.0f - 4.0f);
		final float posY = this.mPlayer[0].position.getY() + (Preferences.mRandomGenerator.nextFloat() * 8.0f - 4.0f);
		this.mPlayer2[this.mKIPlayer].onShoot(null, null, 0, 0, posX, posY);
	}
}
