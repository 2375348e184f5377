/*
 * Runs one level of the hockey game on top of HockeyBase: it loads the level's piece counts, start
 * states, goals and time from Preferences, counts shots, and shows an overlay menu either for
 * pause or for the result. onLoadEngine sets the counts first, then onLoadComplete builds the
 * hidden menu and star sprites before initPlayer places the pieces. When checkGoal finds the ball
 * in a visible goal it calls showScore, which saves the best shot count and shows a star sprite
 * for it; the menu buttons then go on, replay or quit. The visibility of mMenuRectangle is the
 * shared flag that tells whether a menu is open.
 */
package com.Lordevo.FingerHockey;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class Level extends HockeyBase implements ITimerCallback{
	
	/**
	 * Shots taken in the current attempt; initPlayer resets it, onShoot increments it and
	 * saveScore compares it with the stored best.
	 */
	private int mShootCount;

	/**
	 * Overlay height in pixels, centred vertically on the screen.
	 */
	private static final int MENU_HEIGHT = 600; 
	/**
	 * Gap between the right screen edge and the right edge of each score-menu label.
	 */
	private static final int MENU_BORDER = 200;
	/**
	 * Vertical distance of the first and last labels above and below the screen centre.
	 */
	private static final int MENU_OFFSET = 180;

	/**
	 * Values of mMenuMode; they decide what the first label does when touched.
	 */
	private static final int MENU_MODE_PAUSE = 0;
	private static final int MENU_MODE_SCORE = 1;
	
	private Rectangle mMenuRectangle;
	private ChangeableText mMenuContinue;
	private ChangeableText mMenuRepeat;
	private ChangeableText mMenuQuit;
	/**
	 * Four star sprites stacked at one spot; showScore makes exactly one of them visible.
	 */
	private Sprite[] mStars;
	
	private int mMenuMode;
	
	@Override
	public Engine onLoadEngine() {
		// Index 0 and 1 read each team's piece count for the current level; they must be set
		// before super.onLoadEngine runs.
		mPlayer1Count = Preferences.GetLevelPlayerInfo(0, Preferences.mLevel);
		mPlayer2Count = Preferences.GetLevelPlayerInfo(1, Preferences.mLevel);
		
		// One extra element for the ball, which takes slot 0 of mPlayer.
		mElementCount = 1 + mPlayer1Count + mPlayer2Count;
		mPlayerRadius = 70;
		
		Preferences.mPlayer1Country = Preferences.mRandomGenerator.nextInt(33);

		// Draws again until the two values differ, so both sides always get distinct values in
		// 0..32.
		do{
			Preferences.mPlayer2Country = Preferences.mRandomGenerator.nextInt(33);
		}while(Preferences.mPlayer1Country == Preferences.mPlayer2Country);
		
		mShootCount = 0;
		
		return super.onLoadEngine();
	}
	
	public void onLoadComplete(){
		super.onLoadComplete();
		
		Scene scene = this.mEngine.getScene();
		
		// Full-width band, centred vertically: for a height of 1000 its top is (1000 - 600) / 2 =
		// 200.
		mMenuRectangle = new Rectangle( 0, (Preferences.Height() - MENU_HEIGHT) / 2, Preferences.Width(), MENU_HEIGHT);
		mMenuRectangle.setColor( 0.4f, 0.4f, 0.4f, 0.6f);
		scene.attachChild(mMenuRectangle);
		
		// Labels start at 0,0 and hidden; showPause and showScore place them and register them as
		// touch areas, so they take no touches before that.
		mMenuContinue = new ChangeableText(0, 0, mFont1, getString(R.string.menu_continue), HorizontalAlign.CENTER, 20){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				final int action = pSceneTouchEvent.getAction();
				boolean bRetVal = true;
				// Only a press acts, and it is consumed; every other action goes to the default
				// handler.
				if (action == MotionEvent.ACTION_DOWN)
				{
					mSelect.play();
					// After a result this moves on by raising the level index and restarting the
					// activity; after a pause it just closes the menu and resumes play.
					if (mMenuMode == MENU_MODE_SCORE)
					{
						Preferences.mLevel++;
						recreate();
					}
					else if ((mMenuMode == MENU_MODE_PAUSE))
					{
						hideMenu();
						mWhistle.resume();
						resumeGame();
					}
				}
				else
				{
					bRetVal = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return bRetVal;				
			}
		};
		mMenuContinue.setColor(1.0f, 1.0f, 1.0f);
		scene.attachChild(mMenuContinue);
		
		mMenuRepeat = new ChangeableText(0, 0, mFont1, getString(R.string.menu_repeat), HorizontalAlign.CENTER, 20){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				final int action = pSceneTouchEvent.getAction();
				boolean bRetVal = true;
				if (action == MotionEvent.ACTION_DOWN)
				{
					mSelect.play();
					// Resets pieces, stars, shot count and time, then closes the menu; the game is
					// not resumed here, and mUpdateFirstTime also stops onResumeGame from resuming
					// the sounds.
					initPlayer();
					hideMenu();
					mUpdateFirstTime = true;
				}
				else
				{
					bRetVal = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return bRetVal;				
			}
		};
		mMenuRepeat.setColor(1.0f, 1.0f, 1.0f);
		scene.attachChild(mMenuRepeat);
		
		mMenuQuit = new ChangeableText(0, 0, mFont1, getString(R.string.menu_quit), HorizontalAlign.CENTER, 20){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				final int action = pSceneTouchEvent.getAction();
				boolean bRetVal = true;
				if (action == MotionEvent.ACTION_DOWN)
				{
					mSelect.play();
					// Ends the activity and hands the caller a result code of 4.
					setResult(4);
					finish();
				}
				else
				{
					bRetVal = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return bRetVal;				
			}
		};
		mMenuQuit.setColor(1.0f, 1.0f, 1.0f);
		scene.attachChild(mMenuQuit);

		mMenuRectangle.setVisible(false);
		mMenuContinue.setVisible(false);
		mMenuRepeat.setVisible(false);
		mMenuQuit.setVisible(false);
		
		mStars = new Sprite[4];
		for(int i=0; i<4; i++)
		{
			// All four share x 100 and y 100 below the menu top, so only the visible one shows.
			mStars[i] = new Sprite(100, mMenuRectangle.getY() + 100, mStarsTextureRegion[i]);
			scene.attachChild(mStars[i]);
			mStars[i].setVisible(false);
		}
		
		initPlayer();
		
		setPlayerActive(true);

		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		// Moves the sprites on every engine update.
		this.mEngine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed)
			{
				updateSpritePosition();
			}

			@Override
			public void reset() {
			
			}
		});

		mTimeText.setVisible(true);
		startClock();
	}

	/**
	 * Rebuilds the level's start state; repeat from the menu calls it too, so it also hides the
	 * stars, clears the shot count and restores the time.
	 */
	private void initPlayer() {
		int curPlayer = 0;
		float pos[] = Preferences.GetLevelGoalPos(Preferences.mLevel);
		// A negative x skips that goal, leaving its visibility unchanged.
		if (pos[0] >= 0)
		{
			mGoal1.setPosition(pos[0], pos[1]);
			mGoal1.setVisible(true);
			
		}
		if (pos[2] >= 0)
		{
			mGoal2.setPosition(pos[2], pos[3]);
			mGoal2.setVisible(true);
		}
		
		//Player 0 is ball
		float ball[] = Preferences.GetLevelBallPos(Preferences.mLevel);
		// Each record is x, y, velocity x, velocity y, acceleration, mass; team records use the
		// same layout.
		mPlayer[curPlayer].position.set(ball[0], ball[1]);
		mPlayer[curPlayer].velocity.set(ball[2], ball[3]);
		mPlayer[curPlayer].setAcceleration(ball[4]);
		mPlayer[curPlayer].setMass(ball[5]);
		mPlayer[curPlayer].setPosition();
		curPlayer++;
		
		
		// Team one fills slots 1..mPlayer1Count and team two follows, so the slot order matches
		// mElementCount; each selection object gets the same start state as its piece.
		for(int i=0; i<mPlayer1Count; i++)
		{
			float pl[][] = Preferences.GetLevelPlayerData(0, Preferences.mLevel);
			mPlayer[curPlayer].position.set(pl[i][0], pl[i][1]);
			mPlayer[curPlayer].setPosition();
			mPlayer[curPlayer].velocity.set(pl[i][2], pl[i][3]);
			mPlayer[curPlayer].setAcceleration(pl[i][4]);
			mPlayer[curPlayer].setMass(pl[i][5]);
			
			mSelection[curPlayer].position.set(pl[i][0], pl[i][1]);
			mSelection[curPlayer].setPosition();
			mSelection[curPlayer].velocity.set(pl[i][2], pl[i][3]);
			mSelection[curPlayer].setAcceleration(pl[i][4]);
			mSelection[curPlayer].setMass(pl[i][5]);
			
			curPlayer++;
		}
		
		for(int i=0; i<mPlayer2Count; i++)
		{
			float pl[][] = Preferences.GetLevelPlayerData(1, Preferences.mLevel);
			mPlayer[curPlayer].position.set(pl[i][0], pl[i][1]);
			mPlayer[curPlayer].setPosition();
			mPlayer[curPlayer].velocity.set(pl[i][2], pl[i][3]);
			mPlayer[curPlayer].setAcceleration(pl[i][4]);
			mPlayer[curPlayer].setMass(pl[i][5]);
			
			mSelection[curPlayer].position.set(pl[i][0], pl[i][1]);
			mSelection[curPlayer].setPosition();
			mSelection[curPlayer].velocity.set(pl[i][2], pl[i][3]);
			mSelection[curPlayer].setAcceleration(pl[i][4]);
			mSelection[curPlayer].setMass(pl[i][5]);
			
			curPlayer++;
		}
		
		for(int i=0; i<4; i++)
			mStars[i].setVisible(false);

		mShootCount = 0;
		// Index 2 of the level info is what is passed to setTime.
		int time = Preferences.GetLevelPlayerInfo(2, Preferences.mLevel);
		setTime(time);
	}
	
	public void onResumeGame()
	{
		// Skips resuming the sounds while mUpdateFirstTime is set, as after a replay.
		if (!mUpdateFirstTime)
		{
			mCrowd.resume();
			mWhistle.resume();
			mHorn.resume();
			
		}
		super.onResumeGame();
	}
	
	public void onPauseGame()
	{
		mCrowd.pause();
		mWhistle.pause();
		mHorn.pause();
		
		super.onPauseGame();
	}
	
	 public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
	     if(pKeyCode == KeyEvent.KEYCODE_BACK) {
	    	 // While any menu is visible, or before loading creates it, Back is consumed and does nothing.
	    	 if ((mMenuRectangle != null) && !mMenuRectangle.isVisible())
	    	 {
	    		 mSelect.play();
	    		 showPause();	    		 
	    	 }
	} else {
		return super.onKeyDown(pKeyCode, pEvent);
		}
	    // Back is always reported as handled, so it never falls through to the default handling.
	    return true;
	} 
	
	 public void recreate()
	 {
		 // Activity.recreate exists only from Honeycomb on; older systems restart by launching the
		 // same intent and finishing this instance.
		 if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		 {
			 super.recreate();			 
		 }
		 else
		 {
			 startActivity(getIntent());
			 finish();
		 }
		 
	 }

	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		super.onTimePassed(pTimerHandler);
		// Only the start timer starts the whistle, the looping crowd sound and play.
		if(pTimerHandler.equals(mStartUpdateHandler))
		{
			mWhistle.play();
			mCrowd.play();
			mCrowd.setLooping(true);
			resumeGame();
		}
	}

	@Override
	public void onSelect(Player p, float x, float y) {
		super.onSelect(p, x, y);
	}
	
	@Override
	public void onCharge(Player p, float x, float y, float mx, float my, float cx, float cy) {
		super.onCharge(p, x, y, mx, my, cx, cy);
	}


	@Override
	public void onShoot(Player p, float x, float y, float mx, float my, float cx, float cy) {

		super.onShoot(p, x, y, mx, my, cx, cy);
		// Pieces are enabled again after every shot, and each shot raises the count that decides
		// the stars.
		setPlayerActive(true);
		mShootCount++;
	}
	
	/**
	 * Team one pieces and their selections follow the flag; team two pieces always get false as
	 * the second argument, and their selections are always fully disabled.
	 */
	private void setPlayerActive(boolean active)
	{
		for(int i=0; i<mPlayer1Count; i++)
		{
			mPlayer1[i].setEnabled(active, active, true);
			mSelection1[i].setEnabled(active, active, active);
		}
		for(int i=0; i<mPlayer2Count; i++)
		{
			mPlayer2[i].setEnabled(active, false, true);
			mSelection2[i].setEnabled(false, false, false);
		}
	}
	
	@Override
	protected boolean checkGoal()
	{
		boolean bRetVal = super.checkGoal();
		final float ballPosX = mPlayer[0].position.getX();
		final float ballPosY = mPlayer[0].position.getY();
		final float ballRadius = mPlayer[0].getRadius();

		if (mGoal1.isVisible())
		{
			GoalBorder gb = mGoal1.getBorder();
			// Goal one needs the ball centre at least one radius inside MaxX; goal two needs it
			// one radius inside MinX. Either match shows the score and returns true.
			if ( (ballPosX >= gb.MinX) && (ballPosX <= gb.MaxX-ballRadius) &&
					(ballPosY >= gb.MinY) && (ballPosY <= gb.MaxY) )
			{
				showScore();
				bRetVal = true;
			}		
		}
		if (mGoal2.isVisible())
		{
			GoalBorder gb = mGoal2.getBorder();
			
			if ( (ballPosX >= gb.MinX + ballRadius) && (ballPosX <= gb.MaxX) &&
					(ballPosY >= gb.MinY) && (ballPosY <= gb.MaxY) )
			{
				showScore();
				bRetVal = true;
			}		
		}
		
		return bRetVal;
	}

	@Override
	protected void showPause() {
		// Does nothing if a menu is already open, so a second call cannot stack a menu.
		if (!mMenuRectangle.isVisible())
		{
			mMenuMode = MENU_MODE_PAUSE;
			setPlayerActive(false);
			HideArrow();
			pauseGame();
			mWhistle.pause();
    		 
			Scene scene = this.mEngine.getScene();
			mMenuRectangle.setVisible(true);
			
			scene.registerTouchArea(mMenuContinue);
			mMenuContinue.setText(getString(R.string.menu_resume));
			// Labels are centred horizontally: for a 1280 width and a 200-wide label x is 540,
			// with rows 180 above, at and below the centre.
			mMenuContinue.setPosition((Preferences.Width() - mMenuContinue.getWidth()) / 2,
					(Preferences.Height() - mMenuContinue.getHeight()) / 2 - MENU_OFFSET);
			mMenuContinue.setVisible(true);
			
			scene.registerTouchArea(mMenuRepeat);
			mMenuRepeat.setPosition((Preferences.Width() - mMenuRepeat.getWidth()) / 2,
					(Preferences.Height() - mMenuRepeat.getHeight()) / 2);
			mMenuRepeat.setVisible(true);
			
			scene.registerTouchArea(mMenuQuit);
			mMenuQuit.setPosition((Preferences.Width() - mMenuQuit.getWidth()) / 2,
					(Preferences.Height() - mMenuQuit.getHeight()) / 2 + MENU_OFFSET);
			mMenuQuit.setVisible(true);
		}
	}
	
	@Override
	protected void showScore() {
		
		super.showScore();
		
		// super.showScore runs on every call, but the result menu opens only once.
		if (!mMenuRectangle.isVisible())
		{
			mMenuMode = MENU_MODE_SCORE;
			setPlayerActive(false);
			HideArrow();
			pauseGame();
			mHorn.play();	
			
			if(mSoundEnabled)
				this.mEngine.vibrate(new long[]{150, 1000}, -1);
			
			int levelCount = saveScore();
		
			// Clamped to 0..3: one shot gives 3, two give 2, three give 1, and four or more, or
			// Integer.MAX_VALUE, give 0.
			int stars = 4 - levelCount;
			stars = Math.max(stars, 0);
			stars = Math.min(stars, 3);
			mStars[stars].setVisible(true);

			Scene scene = this.mEngine.getScene();							
			mMenuRectangle.setVisible(true);		
			
			// Continue is registered only when a star was earned, the level is below 15 and the
			// next level is enabled; otherwise it is greyed and takes no touches.
			if (Preferences.mLevel < 15 && stars > 0 && Preferences.IsLevelEnabled(this, Preferences.mLevel+1))
			{
				scene.registerTouchArea(mMenuContinue);
				mMenuContinue.setColor(1.0f, 1.0f, 1.0f);
			}
			else
			{
				mMenuContinue.setColor(0.5f, 0.5f, 0.5f);
			}
			mMenuContinue.setText(getString(R.string.menu_continue));
			// Result labels are right-aligned: for a 1280 width and a 200-wide label x is 1280 -
			// 200 - 200 = 880.
			mMenuContinue.setPosition(Preferences.Width() - mMenuContinue.getWidth() - MENU_BORDER,
											(Preferences.Height() - mMenuContinue.getHeight()) / 2 - MENU_OFFSET);
			mMenuContinue.setVisible(true);

			scene.registerTouchArea(mMenuRepeat);
			mMenuRepeat.setPosition(Preferences.Width() - mMenuRepeat.getWidth() - MENU_BORDER,
					(Preferences.Height() - mMenuRepeat.getHeight()) / 2);
			mMenuRepeat.setVisible(true);

			scene.registerTouchArea(mMenuQuit);
			mMenuQuit.setPosition(Preferences.Width() - mMenuQuit.getWidth() - MENU_BORDER,
					(Preferences.Height() - mMenuQuit.getHeight()) / 2 + MENU_OFFSET);
			mMenuQuit.setVisible(true);
		}	
	}
	
	private void hideMenu()
	{
		// Stars are not hidden here; initPlayer or a restart hides them.
		if (mMenuRectangle.isVisible())
		{
			mHorn.stop();
			Scene scene = this.mEngine.getScene();
			
			mMenuRectangle.setVisible(false);

			scene.unregisterTouchArea(mMenuContinue);
			mMenuContinue.setVisible(false);
			
			scene.unregisterTouchArea(mMenuRepeat);
			mMenuRepeat.setVisible(false);
			
			scene.unregisterTouchArea(mMenuQuit);
			mMenuQuit.setVisible(false);

			setPlayerActive(true);
		}
	}

	private int saveScore()
	{
		// A run that ended with the time at zero counts as Integer.MAX_VALUE shots, so it can
		// never beat a stored score.
		if (mTime == 0)
		{
			mShootCount = Integer.MAX_VALUE;
		}
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The stored value is the fewest shots for this level, with Integer.MAX_VALUE when none is
		// stored; it is written only when strictly beaten, and the result is the better of the
		// two.
		int levelCount = settings.getInt(Preferences.KEY_LEVEL_COUNT(Preferences.mLevel), Integer.MAX_VALUE);
			
		if (mShootCount < levelCount)
		{
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt(Preferences.KEY_LEVEL_COUNT(Preferences.mLevel), mShootCount);
 			edit.commit();
 			levelCount = mShootCount;
		}
		
		return levelCount;
	}
}
