/*
 * Runs the base of a finger-hockey game on AndEngine: it sizes a landscape camera and engine from
 * the display, loads textures, fonts and sounds, then builds a scene with the ball, two teams of
 * players with selection rings, two goals, a clock text and a pause button. Each frame,
 * updateSpritePosition moves every element, resolves collisions against each other, the borders
 * and the goals, then redraws the aiming arrow and dims the pause button. One timer delays the
 * first start and another ticks the clock. The arrays mPlayer and mSelection share one index: the
 * ball, then team 1, then team 2. checkGoal, showScore and showPause are empty hooks here.
 */
package com.Lordevo.FingerHockey;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.HorizontalAlign;

public class HockeyBase extends BaseGameActivity
	implements ITimerCallback, ScrollDetector.IScrollDetectorListener, IPlayerActionListener 

{
	// ===========================================================
	// Constants
	// ===========================================================

	// arrow dimensions
	protected static final int      ARROW_WIDTH            = 32;
	/**
	 * The texture is 32x64; onLoadComplete puts the arrow's rotation center at (32,32), and
	 * DrawArrow moves the sprite back by 32 on both axes so that pivot lands on the arrow end
	 * point.
	 */
	protected static final int      ARROW_HEIGHT           = 64;

	// font sizes
	protected static final int      FONT_SIZE_MENU         = 140;
	protected static final int      FONT_SIZE_RESULT       = 100;
	protected static final int      FONT_SIZE_TIME         = 60;

	// orientation source dimensions
	protected static final int      SOURCE_WIDTH           = 1920;
	/**
	 * Passed to Preferences.SetSourceGeometry before the real display size is stored.
	 */
	protected static final int      SOURCE_HEIGHT          = 1080;
	
	// textures sizes
	private static final int 		TEXT_TEXTURE_WIDTH     = 512;
	/**
	 * onLoadComplete lays the three font textures side by side at x = 0, 512 and 1024.
	 */
	private static final int 		TEXT_TEXTURE_HEIGHT    = 1024;
	
	// maximum number of elements
	private static final int        MAX_ELEMENT_COUNT      = 11;
	/**
	 * One ball plus up to two teams: 11 / 2 = 5 players per team by integer division. Team counts
	 * above 5, or a total above 11, would index past these arrays in onLoadComplete.
	 */
	private static final int        MAX_PLAYER_COUNT       = MAX_ELEMENT_COUNT / 2;
	
	// radius of the player per size
	protected static final float []	PLAYER_RADIUS          = { 50, 70 };

	
	// ===========================================================
	// Fields
	// ===========================================================
	
	// colors, fonts and textures:
	// arrow shown when shooting
	protected Texture mArrowTexture;
	protected TextureRegion mArrowRegion;
	
	// board, goal, pause and stars texture
	protected Texture mBackgroundTexture;
	protected TextureRegion mBackgroundTextureRegion1;
	protected TextureRegion mBackgroundTextureRegion2;

	// pause button region
	protected TextureRegion mPauseTextureRegion;

	// ball texture
	protected Texture mBallTexture;
	protected TiledTextureRegion mBallTextureRegion;
	
	// player texture (shirt)
	protected Texture mPlayerTexture;
	protected TiledTextureRegion mPlayerTextureRegion;
	
	// selection texture (ring around the player shirt)
	protected Texture mSelectionTexture;
	protected TiledTextureRegion mSelectionTextureRegion;

	// stars bitmap shown on game over screen
	protected TextureRegion[] mStarsTextureRegion;
	/**
	 * Covers the whole stars image, while mStarsTextureRegion holds four 450x150 strips of it
	 * stacked at y = 1300, 1450, 1600 and 1750.
	 */
	protected TextureRegion mStarsTextureRegionAll;
	
	// main menu font
	protected Texture mFontTexture1;
	protected Font mFont1;
	
	// game over font
	protected Texture mFontTexture2;
	protected Font mFont2;

	// game time font
	protected Texture mFontTexture3;
	protected Font mFont3;
	
	// elements
	protected Sprite mArrow;
	/**
	 * Private because its touch handling lives entirely in the anonymous sprite built in
	 * onLoadComplete.
	 */
	private Sprite mPause;
	protected Goal mGoal1;
	protected Goal mGoal2;
	/**
	 * One shared object that checkPlayer moves onto each goal corner in turn. It is never attached
	 * to the scene, so it only takes part in collision math.
	 */
	protected Player mGoalEdge;
	/**
	 * Index 0 is the ball, 1..mPlayer1Count team 1, then team 2. mSelection uses the same indexes
	 * and holds null at 0, because the ball has no ring.
	 */
	protected Player [] mPlayer = new Player[MAX_ELEMENT_COUNT];
	/**
	 * These per-team arrays hold the same objects as mPlayer and mSelection, so pauseGame and
	 * resumeGame can walk one team at a time.
	 */
	protected Player [] mPlayer1 = new Player[MAX_PLAYER_COUNT];
	protected Player [] mPlayer2 = new Player[MAX_PLAYER_COUNT];
	protected Player [] mSelection = new Player[MAX_ELEMENT_COUNT];
	protected Player [] mSelection1 = new Player[MAX_PLAYER_COUNT];
	protected Player [] mSelection2 = new Player[MAX_PLAYER_COUNT];
	
	// camera
	protected ZoomCamera mCamera;
	
	// sounds:
	// crowd shouting background music
	protected MusicEx mCrowd;
	
	// sound of whistle when game or half time starts and ends
	protected SoundEx mWhistle;
	
	// sound of horn when goal is scored
	protected SoundEx mHorn;

	// sound of game time is over
	protected SoundEx mTimeout;
	
	// sound of "global" collision (ball-player, ball-objects)
	protected SoundEx mCollision;

	// sound of touch selection 
	protected SoundEx mSelect;
	
	// internal parameters
	// first time update, sets automatically movement after screen is displayed
	protected boolean mUpdateFirstTime = true;
	
	// timer started on the first update
	protected TimerHandler mStartUpdateHandler;
	
	/**
	 * Not set here. It sets each player sprite's diameter, and 1.8 times that diameter for its
	 * ring.
	 */
	protected float mPlayerRadius;

	// counters
	// player number
	protected int mPlayer1Count;
	protected int mPlayer2Count;
	/**
	 * Not set here. Loops from 1 to mElementCount index mSelection directly, so this must equal 1
	 * + mPlayer1Count + mPlayer2Count. A larger value reaches null slots.
	 */
	protected int mElementCount;
	// time left
	protected int mTime;
	
	// use sound setting
	protected boolean mSoundEnabled;
	
	// scroll detector for camera movements over the board
	protected SurfaceScrollDetector mScrollDetector;
	
	// clock handler and text
	protected ChangeableText mTimeText;
	/**
	 * Created once by startClock. onTimePassed tells it apart from the start timer by equals.
	 */
	protected TimerHandler mClockUpdateHandler;

	// start and end points of arrow, visibility flag
	protected Vector2d mArrowStart = new Vector2d(0, 0);
	/**
	 * Both ends are scene coordinates. DrawArrow reads them every running frame, and mArrowVisible
	 * decides whether the result is shown.
	 */
	protected Vector2d mArrowEnd = new Vector2d(0, 0);
	protected boolean mArrowVisible = false;
	
	// internal variables
	// state of game (running - yes/no)
	protected boolean mGameRunning = false;
	/**
	 * Starts true. pauseGame and the per-frame overlap test clear it, and while it is false the
	 * pause button ignores taps.
	 */
	protected boolean mPauseActive = true;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public Engine onLoadEngine() 
	{
		// get width and height in pixels
		setGeometry();

		// create camera
		mCamera = new ZoomCamera(0, 0, Preferences.Width(), Preferences.Height());
	
		// The camera may scroll down to three screen heights. For example, a 1080-pixel display
		// gives bounds 0..3240 on y and 0..width on x.
		int alturaTotal = Preferences.Height() * 3;
		mCamera.setBounds(0, Preferences.Width(), 0, alturaTotal);
		// Without enabled bounds, offsetCenter in onScroll could move the view off the board.
		mCamera.setBoundsEnabled(true);
		
		// create engine
		final Engine engine = new Engine(new EngineOptions(
				true, 
				EngineOptions.ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(Preferences.Width(), Preferences.Height()), 
				mCamera ).setNeedsSound(true).setNeedsMusic(true));
		
		// Built full-screen and landscape. RatioResolutionPolicy keeps the width:height ratio
		// computed by setGeometry and letterboxes any other shape.
		return engine;
	}
	
	/**
	 * Called from both onLoadEngine and onResume, so the stored display size follows the current
	 * display.
	 */
	private void setGeometry() {
		Preferences.SetSourceGeometry(SOURCE_WIDTH, SOURCE_HEIGHT);
		
		Display myDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = myDisplay.getWidth();
		int displayHeight = myDisplay.getHeight();
		
		// always put the largest number as width and smallest number as height
		int width  = Math.max(displayHeight, displayWidth);
		int height = Math.min(displayHeight, displayWidth);
		// Sorting the values makes the stored geometry landscape whatever the reported
		// orientation: a 720x1280 report is stored as 1280x720.
		Preferences.SetDisplayGeometry(width, height);
	}

	/**
	 * Uses mEngine, so it depends on onLoadEngine having run. Each texture is created, filled from
	 * assets, then handed to the texture manager at the end.
	 */
	public void onLoadResources() 
	{
		// ball texture
		mBallTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A 2x2 grid on 128x128 gives four 64x64 ball tiles.
		mBallTextureRegion = TextureRegionFactory.createTiledFromAsset(mBallTexture, this, "gfx/ball.png", 0, 0, 2, 2);
		
		// player texture
		mPlayerTexture = new Texture(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// 3 columns by 11 rows gives 33 shirt tiles. onLoadComplete picks a tile per team from
		// Preferences.
		mPlayerTextureRegion = TextureRegionFactory.createTiledFromAsset(mPlayerTexture, this, "gfx/player.png", 0, 0, 3, 11);
		
		// selection around player texture
		mSelectionTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSelectionTextureRegion = TextureRegionFactory.createTiledFromAsset(mSelectionTexture, this, "gfx/selection.png", 0, 0, 1, 1);
		
		// background board and goal texture
		mBackgroundTexture = new Texture(2048, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion1 = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "gfx/board.png", 0, 0);
		// The goal shares the 2048x2048 atlas with the board, starting below it at y = 1300, and
		// is then trimmed to 320x140.
		mBackgroundTextureRegion2 = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "gfx/goal.png", 0, 1300);
		mBackgroundTextureRegion2.setWidth(320);
		mBackgroundTextureRegion2.setHeight(140);
		// The pause image sits beside the goal in the same atlas, at x = 600, trimmed to 100x100.
		mPauseTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "gfx/pause.png", 600, 1300);
		mPauseTextureRegion.setWidth(100);
		mPauseTextureRegion.setHeight(100);
		
		// stars shown at the end of the game
		mStarsTextureRegionAll = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "gfx/stars.png", 800, 1300);
		// Four equal 150-pixel strips of the stars image, so one strip can be drawn alone.
		mStarsTextureRegion = new TextureRegion[4];
		mStarsTextureRegion[0] = new TextureRegion(mBackgroundTexture, 800, 1300, 450, 150);
		mStarsTextureRegion[1] = new TextureRegion(mBackgroundTexture, 800, 1450, 450, 150);
		mStarsTextureRegion[2] = new TextureRegion(mBackgroundTexture, 800, 1600, 450, 150);
		mStarsTextureRegion[3] = new TextureRegion(mBackgroundTexture, 800, 1750, 450, 150);
		
		// arrow texture
		mArrowTexture = new Texture(ARROW_WIDTH, ARROW_HEIGHT, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
		// The repeating option lets DrawArrow widen this region past the 32-pixel texture.
		mArrowRegion = TextureRegionFactory.createFromAsset(mArrowTexture, this, "gfx/arrow.png", 0, 0);

		// set font size, in pixels
		mFontTexture1 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The menu and result fonts are white; the clock font below is black.
		mFont1 = new Font(mFontTexture1, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), FONT_SIZE_MENU, true, 0xFFFFFFFF);

		mFontTexture2 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont2 = new Font(mFontTexture2, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), FONT_SIZE_RESULT, true, 0xFFFFFFFF);

		mFontTexture3 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont3 = new Font(mFontTexture3, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), FONT_SIZE_TIME, true, 0xFF000000);

		// load music
		mCrowd = new MusicEx(mEngine.getMusicManager(), this);
        // Music uses the music manager and effects the sound manager; onLoadEngine enabled both.
        mCrowd.load("mfx/crowd.mp3");
        
		// load sound effects
		mWhistle = new SoundEx(mEngine.getSoundManager(), this);
		mHorn = new SoundEx(mEngine.getSoundManager(), this);
		mTimeout = new SoundEx(mEngine.getSoundManager(), this);
		mCollision = new SoundEx(mEngine.getSoundManager(), this);
		mSelect = new SoundEx(mEngine.getSoundManager(), this);

		mWhistle.load("mfx/whistle.mp3");
		mHorn.load("mfx/horn.mp3");
        mTimeout.load("mfx/timeout.mp3");
		mCollision.load("mfx/collision.mp3");
        mSelect.load("mfx/select.mp3");
		
        
        // load resources
        mEngine.getTextureManager().loadTextures(mBallTexture, 
        		mPlayerTexture, mBackgroundTexture, mSelectionTexture, 
        		mArrowTexture); 

		// Each font's texture is loaded before the font itself.
		mEngine.getTextureManager().loadTexture(mFontTexture1);
		mEngine.getFontManager().loadFont(mFont1);

		mEngine.getTextureManager().loadTexture(mFontTexture2);
		mEngine.getFontManager().loadFont(mFont2);

		mEngine.getTextureManager().loadTexture(mFontTexture3); 
		mEngine.getFontManager().loadFont(mFont3); 

	}

	/**
	 * Builds only the background and scroll detector. Sprites come later in onLoadComplete, once
	 * resources are loaded.
	 */
	public Scene onLoadScene() 
	{
		// board background
		final Scene scene = new Scene();
		// The board image is stretched to the display size. onInitDraw enables textures, texture
		// coordinates and dithering before the background draws.
		final Sprite sp = new Sprite(0, 0, Preferences.Width(), Preferences.Height(), mBackgroundTextureRegion1) {
            @Override
            protected void onInitDraw(GL10 pGL) {
                    super.onInitDraw(pGL);

                    GLHelper.enableTextures(pGL);
                    GLHelper.enableTexCoordArray(pGL);
                    GLHelper.enableDither(pGL);
            }

		};
		
		// Wrapping the sprite as a background draws it behind every child, whatever their z index.
		SpriteBackground spb = new SpriteBackground(sp);
		scene.setBackground(spb);
		
		// touch camera scroll detector
		mScrollDetector = new SurfaceScrollDetector(this);
		// Starts disabled, so touches never scroll the camera unless something enables it.
		mScrollDetector.setEnabled(false);
		
		// enable touch processing
		scene.setTouchAreaBindingEnabled(true);
		
		return scene;
	}

	/**
	 * Builds every element in mPlayer order with one running counter, element. The sizes and
	 * counts it uses must be set before it runs.
	 */
	public void onLoadComplete() 
	{
		
		final Scene scene = mEngine.getScene(); 
		int element = 0;

		// arrow sprite
		mArrow = new Sprite(ARROW_WIDTH, ARROW_HEIGHT, mArrowRegion);
		// The pivot is (32,32) of the 32x64 arrow: its right edge at half height.
		mArrow.setRotationCenter(ARROW_WIDTH, ARROW_WIDTH);
		mArrow.setVisible(false);
		scene.attachChild(mArrow);
		
		// ball sprite
		mPlayer[element] = new Player(Preferences.CenterX(), 
				Preferences.CenterY(), mBallTextureRegion, this);
		// The ball gets mass 3 and radius 32, against mass 10 and mPlayerRadius for players. Its
		// acceleration is 0.997; players use 0.985.
		mPlayer[element].setMass(3);
		mPlayer[element].setGeometry(32, Preferences.Width(), Preferences.Height());
		mPlayer[element].setAcceleration((float) 0.997);
		scene.attachChild(mPlayer[element]);
		// Null marks the ball as ringless, so loops over rings start at 1 or test for null.
		mSelection[element] = null;
		element++;

		// players sprites configuration
		for(int i = 0; i < mPlayer1Count; i++) {
			// player sprite
			mPlayer[element] = new Player(0, 0, mPlayerTextureRegion.clone(), this);
			mPlayer[element].setWidth(mPlayerRadius * 2);
			mPlayer[element].setHeight(mPlayerRadius * 2);
			mPlayer[element].setGeometry(mPlayerRadius, Preferences.Width(), Preferences.Height());
			mPlayer[element].setMass(10);
			mPlayer[element].setAcceleration((float) 0.985);
			mPlayer[element].setTileIndex(Preferences.mPlayer1Country);
			mPlayer[element].setRotationCenter(mPlayerRadius, mPlayerRadius);
			// Team 1 faces 90 degrees and team 2 faces 270 degrees, half a turn apart, matching
			// the two goal rotations.
			mPlayer[element].setRotation(90);
			mPlayer1[i] = mPlayer[element];
			
			scene.attachChild(mPlayer[element]);
			
			// selection sprite
			mSelection[element] = new Player(0, 0, mSelectionTextureRegion.clone(), mPlayer[element]);
			// A radius of 50 gives a 100-pixel shirt and a 180-pixel ring. Its collision radius
			// stays mPlayerRadius.
			mSelection[element].setWidth(mPlayerRadius * 2 * 1.8f);
			mSelection[element].setHeight(mPlayerRadius * 2 * 1.8f);
			mSelection[element].setGeometry(mPlayerRadius, Preferences.Width(), Preferences.Height());

			mSelection1[i] = mSelection[element];
			scene.attachChild(mSelection[element]);
			// After this loop, element equals 1 + mPlayer1Count.
			element++;
		}

		// Same setup as team 1, with team 2's country tile and the opposite rotation.
		for(int i = 0; i < mPlayer2Count; i++) {
			// player sprite
			mPlayer[element] = new Player(0, 0, mPlayerTextureRegion.clone(), this);
			mPlayer[element].setWidth(mPlayerRadius * 2);
			mPlayer[element].setHeight(mPlayerRadius * 2);
			mPlayer[element].setGeometry(mPlayerRadius, Preferences.Width(), Preferences.Height());
			mPlayer[element].setMass(10);
			mPlayer[element].setAcceleration((float) 0.985);
			mPlayer[element].setTileIndex(Preferences.mPlayer2Country);
			mPlayer[element].setRotationCenter(mPlayerRadius, mPlayerRadius);
			mPlayer[element].setRotation(270);
			mPlayer2[i] = mPlayer[element];
			
			scene.attachChild(mPlayer[element]);
			
			// selection sprite
			mSelection[element] = new Player(0, 0, mSelectionTextureRegion.clone(), mPlayer[element]);
			mSelection[element].setWidth(mPlayerRadius * 2 * 1.8f);
			mSelection[element].setHeight(mPlayerRadius * 2 * 1.8f);
			mSelection[element].setGeometry(mPlayerRadius, Preferences.Width(), Preferences.Height());

			mSelection2[i] = mSelection[element];
			scene.attachChild(mSelection[element]);
			element++;
		}
		
        // set layer index for selected player element
        for(int i = 1; i < mElementCount; i++) {
    		// Rings get z index 100. The sortChildren call that follows then draws them above the
    		// players, ball and arrow, which keep their default z.
    		mSelection[i].setZIndex(100);
        }
        
        // sort the elements by their layer index
        scene.sortChildren();

		// goal 1
		mGoal1 = new Goal(0, 0, mBackgroundTextureRegion2);
		// Both goals share one region and differ only by rotation. Their positions are left at 0,0
		// here.
		mGoal1.setRotation(90);
		scene.attachChild(mGoal1);

		// goal 2
		mGoal2 = new Goal(0, 0, mBackgroundTextureRegion2);
		mGoal2.setRotation(270);
		scene.attachChild(mGoal2);
			
		// pseudo-player object on goal corners
		mGoalEdge = new Player(0, 0, mPlayerTextureRegion.clone(), this);
		// Its mass of 1000000 against 10 for players and 3 for the ball is what resolveCollision
		// receives for a corner hit.
		mGoalEdge.setMass(1000000);
		// Radius 1 makes each corner act as a point in checkCollision.
		mGoalEdge.setGeometry(1, Preferences.Width(), Preferences.Height());
		
		// game time sprite
		mTimeText = new ChangeableText(Preferences.CenterX(), 30, mFont3, "9876543210", HorizontalAlign.CENTER, 20);
		// The text starts as a ten-digit placeholder with room for up to 20 characters, hidden
		// until a subclass shows it.
		mTimeText.setVisible(false);
		scene.attachChild(mTimeText);
		
		// Vibrator
		mEngine.enableVibrator(this);
		
		// the pause button sprite
		
		mPause = new Sprite(40, 40, mPauseTextureRegion) {
            // A press while mPauseActive plays the select sound, calls showPause and consumes the
            // touch. Every other event goes to the sprite's default handling.
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    boolean eventHandled = false;

                    int action = pSceneTouchEvent.getAction();
            		if ((action == TouchEvent.ACTION_DOWN) && mPauseActive) {
            			// trigger sound of select
                		mSelect.play();

            			showPause();
                        eventHandled = true;
                    } else {
                    	eventHandled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    }
                    return eventHandled;
            }
		};
		// Attaching the button makes it visible; registering it as a touch area is what routes
		// taps to it.
		scene.attachChild(mPause);
		scene.registerTouchArea(mPause);
		
		// show the font textures in color
		Util.ShowFont(scene, 0, mFontTexture1, Color.GREEN, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
		// The three font textures are passed to Util.ShowFont at x offsets 0, 512 and 1024, one
		// color each.
		Util.ShowFont(scene, TEXT_TEXTURE_WIDTH, mFontTexture2, Color.RED, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
		Util.ShowFont(scene, TEXT_TEXTURE_WIDTH*2, mFontTexture3, Color.YELLOW, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);

	}

	/**
	 * Stores the seconds left and formats them as m:ss, then recenters the text because its width
	 * changes. For example, 125 shows as "2:05" and 9 as "0:09".
	 */
	protected void setTime(int time)
	{
		mTime = time;
		mTimeText.setText(
				String.format("%1d:%02d", mTime / 60, mTime % 60));
		mTimeText.setPosition(Preferences.CenterX() - mTimeText.getWidth() / 2, 30);
	}
	
	/**
	 * Refreshes the display geometry on every resume. Reads the SoundEnabled setting into
	 * mSoundEnabled, defaulting to true when unset.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		// refresh display geometry
		setGeometry();
		
		// check options
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mSoundEnabled = sharedPref.getBoolean("SoundEnabled", true);
	}
	
	/**
	 * Moves the camera by the negated drag distance so the board follows the finger. The camera's
	 * bounds limit how far it goes.
	 */
	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) 
	{
		mCamera.offsetCenter(-pDistanceX, -pDistanceY);
	}
	
	/**
	 * Turns off every other ring, starting at index 1 to skip the ball. The arrow starts with zero
	 * length at the given point until onCharge stretches it.
	 */
	public void onSelect(Player p, float angleX, float angleY)
	{
		// disable all other selections
		for(int i = 1; i < mElementCount; i++) {
			if (mPlayer[i] != p) {
				mSelection[i].setEnabled(false, false, false);
			}
		}
	
		// set arrow visible
		mArrowStart.set(angleX, angleY);
		mArrowEnd.set(angleX, angleY);
		mArrowVisible = true;
	}

	/**
	 * Only records the arrow ends, from the player to the touch. DrawArrow shows them on the next
	 * running frame.
	 */
	public void onCharge(Player p, float angleX, float angleY, 
			float playerPosX, float playerPosY, float touchX, float touchY) 
	{
		// adjust arrow shape
		mArrowStart.set(playerPosX, playerPosY);
		mArrowEnd.set(touchX, touchY);
	}

	/**
	 * The shot itself is handled outside this class; this activity only hides the arrow.
	 */
	public void onShoot(Player p, float angleX, float angleY, 
			float playerPosX, float playerPosY, float touchX, float touchY) 
	{
		// hide arrow
		HideArrow();
	}

	/**
	 * Both timers call back here, but only the clock, while the game runs, changes anything. Any
	 * other handler, such as the start timer, is ignored. For example, mTime 1 ticks to 0, shows
	 * "0:00" and calls showScore.
	 */
	public void onTimePassed(final TimerHandler pTimerHandler) 
	{
		if (pTimerHandler.equals(mClockUpdateHandler) && mGameRunning) {
			mTime--;
			setTime(mTime);
			
			// Clamping to 0 keeps a late or repeated tick from storing a negative time.
			if (mTime <= 0) {
				// time over
				mTime = 0;
				showScore();
			}
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void updateSpritePosition()
	{
		// wait for screen to finish loading before first update
		if (mUpdateFirstTime == true) {
			// On the first call only, a 0.5-second timer is registered with this activity as
			// callback. If the timer already exists it is reset instead of registered twice.
			mUpdateFirstTime = false;
			// call start for start after lapsed time
			if (mStartUpdateHandler == null) {
				mStartUpdateHandler = new TimerHandler(0.5f, this);
				mEngine.registerUpdateHandler(mStartUpdateHandler);
			} else {
				mStartUpdateHandler.reset();
			}
		}
		
		// Runs three passes: move and clamp every element, resolve every colliding pair, then
		// apply positions. All positions are applied only after every collision is resolved.
		if (mGameRunning) {
			int i;
			
			// update internal variables
			for(i = 0; i < mElementCount; i++) {
				// checkPlayer right after calcMovement keeps each element inside the borders and
				// out of the goal walls before pairs are tested.
				mPlayer[i].calcMovement();
				checkPlayer(i);
			}

			// Check for collision between players
			for(i = 0; i < mElementCount; i++) {
				for(int j = i+1; j < mElementCount; j++) {
					// Each unordered pair is tested once because j starts at i+1. Only pairs with
					// i == 0 include the ball, so only ball hits play the collision sound.
					if ( mPlayer[i].checkCollision(mPlayer[j]) ) {
						if (i == 0) mCollision.play();
						mPlayer[i].resolveCollision(mPlayer[j]);
						// A collision push can move either element into a wall, so both are
						// clamped again.
						checkPlayer(i);
						checkPlayer(j);
					}
				}
			}

			// based on internal variables, update positions
			for(i = 0; i < mElementCount; i++) {
				// The ring copies its player's final position so it stays centred on the shirt.
				mPlayer[i].setPosition();
				if (mSelection[i] != null) {
					mSelection[i].position.set(mPlayer[i].position.getX(), mPlayer[i].position.getY());
					mSelection[i].setPosition();
				}
			}
			
			// draw arrow
			DrawArrow();
			
			// check if new goal
			if (checkGoal()) {
				// no need to check pause region
				return;
			}
			
			// check if pause area is overshadowed by any of the elements
			mPauseActive = true;
			// The pause button is greyed out when any element nears the top-left corner. With a
			// 100x100 button and radius 50, x and y both at or below 210 disable it.
			for(i = 0; i < mElementCount; i++) {
				// near the pause area
				float x = mPlayer[i].position.getX();
				float y = mPlayer[i].position.getY();
				float r = mPlayer[i].getRadius();
				float w = mPause.getWidth();
				float h = mPause.getHeight();
				if ((x <= w * 1.6f + r) && (y <= h * 1.6f + r)) {
					// turn grayed out
					mPauseActive = false;
					break;
				}
			}
			// Full white when usable; 0.3 on every channel, transparency included, when blocked.
			if (mPauseActive) {
				// active color
				mPause.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			else {
				// disabled color
				mPause.setColor(0.3f, 0.3f, 0.3f, 0.3f);
			}

		}
	}

	/**
	 * Per-frame hook returning false here. A true result ends that frame's update before the
	 * pause-button check.
	 */
	protected boolean checkGoal() { return false; };
	
	/**
	 * Clamps element i to the board, then, for each visible goal, to its two side walls at MinY
	 * and MaxY and its back wall, then pushes it off the four corners. One mGoalEdge is moved to
	 * each corner in turn. Goal 1's back wall is at MinX and goal 2's at MaxX, so their open sides
	 * face opposite ways.
	 */
	protected void checkPlayer(int i) 
	{
		mPlayer[i].resolveBorder();

		// check for goal 1 player collision
		if (mGoal1.isVisible()) {
			// test if the element collides with the goal borders and corners
			GoalBorder gb = mGoal1.getBorder();
			
			mPlayer[i].resolveLineX(gb.MinX, gb.MaxX, gb.MinY);
			mPlayer[i].resolveLineX(gb.MinX, gb.MaxX, gb.MaxY);
			// Back wall of goal 1 at MinX; goal 2 below uses MaxX.
			mPlayer[i].resolveLineY(gb.MinY, gb.MaxY, gb.MinX);
			
			// Corners are tested as point collisions because the wall segments alone leave their
			// ends open.
			mGoalEdge.position.set(gb.MinX, gb.MinY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
			
			mGoalEdge.position.set(gb.MinX, gb.MaxY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
			
			mGoalEdge.position.set(gb.MaxX, gb.MinY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
			
			mGoalEdge.position.set(gb.MaxX, gb.MaxY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
		}
	
		// check for goal 2 player collision
		if (mGoal2.isVisible()) {
			// test if the element collides with the goal borders and corners
			GoalBorder gb = mGoal2.getBorder();
			
			mPlayer[i].resolveLineX(gb.MinX, gb.MaxX, gb.MinY);
			mPlayer[i].resolveLineX(gb.MinX, gb.MaxX, gb.MaxY);
			mPlayer[i].resolveLineY(gb.MinY, gb.MaxY, gb.MaxX);
			
			mGoalEdge.position.set(gb.MinX, gb.MinY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
			
			mGoalEdge.position.set(gb.MinX, gb.MaxY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
			
			mGoalEdge.position.set(gb.MaxX, gb.MinY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
			
			mGoalEdge.position.set(gb.MaxX, gb.MaxY);
			if (mPlayer[i].checkCollision(mGoalEdge)) {
				mPlayer[i].resolveCollision(mGoalEdge);
			}
		}
	}
	
	/**
	 * Turns two movement vectors into a spin amount. Each heading is atan2 in degrees, cut to an
	 * int, plus 180; the smaller turn between them is divided by 40 and given a sign. For example,
	 * 90 then 120 gives delta 30, sign -1 flipped to +1, spin 0.75. 10 then 350 gives delta 340,
	 * taken as 20 with sign 1 flipped to -1, spin -0.5.
	 */
	protected float SetBallRotation(Vector2d before, Vector2d after) 
	{
		float spinSpeed;

		// get angle before collision
		double angle1 = Math.atan2(before.getY(), before.getX());
		int angle1Deg = (int) Math.toDegrees(angle1) + 180;
		
		// get angle after collision
		double angle2 = Math.atan2(after.getY(), after.getX());
		int angle2Deg = (int) Math.toDegrees(angle2) + 180;

		// find out shortest distance between two directions
		int delta = Math.abs(angle1Deg - angle2Deg);
		// No turn, or an exact reversal, gives no spin.
		if ((delta == 0) || (delta == 180)) {
			spinSpeed = 0;
		} else {
			float sign;
			if (delta <= 180) {
				sign = -1;
			} else {
				delta = 360 - delta;
				sign = 1;
			}
			// the signs above hold for a heading that decreased; an increased one turns the other way
			if (angle2Deg > angle1Deg)
				sign = -sign;
			
			spinSpeed = (float)delta / 40 * sign;
			Log.e("FingerHockey", "" + angle1Deg + ", " + angle2Deg + ", " + delta + ", " + spinSpeed);
		}
		
		return spinSpeed;
	}

	/**
	 * Stretches the arrow to the distance between its ends and pivots it on the end point.
	 * Rotating by the direction minus 180 points it back toward the start. For example, start
	 * (0,0) and end (30,40) give length 50 and rotation -126.87 degrees.
	 */
	protected void DrawArrow() 
	{
		// to find out distance between points
		float deltaX = mArrowEnd.getX() - mArrowStart.getX();
		float deltaY = mArrowEnd.getY() - mArrowStart.getY();
		
		float width = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		mArrow.setWidth(width);
		// The region width is matched to the sprite so the repeating texture tiles along the
		// length instead of stretching.
		mArrowRegion.setWidth((int)width);
		
		// position at the arrow end point
		mArrow.setPosition(mArrowEnd.getX() - ARROW_WIDTH, mArrowEnd.getY() - ARROW_WIDTH);
		
		// to find out rotation
		double angle = Math.atan2(deltaY, deltaX);
		double degrees = Math.toDegrees(angle);
		
		// rotate arrow
		mArrow.setRotation( (float)degrees - 180 );
	
		// show or hide the arrow by its visibility flag
		mArrow.setVisible(mArrowVisible);
	}

	/**
	 * Clears both sprite and flag, because DrawArrow, which applies the flag, only runs while the
	 * game is running.
	 */
	protected void HideArrow() 
	{
		// arrow is not visible anymore
		mArrow.setVisible(false);
		mArrowVisible = false;
	}

	/**
	 * Runs only from the running state, so repeated calls do nothing. It stops play, disables the
	 * pause button and unregisters every player and ring of both teams as touch areas.
	 */
	protected void pauseGame()
	{
		if (mGameRunning) {
			mGameRunning = false;
			mPauseActive = false;
			
			Scene scene = mEngine.getScene();
			int i;
			
			for(i = 0; i < mPlayer1Count; i++) {
				scene.unregisterTouchArea(mPlayer1[i]);
				scene.unregisterTouchArea(mSelection1[i]);
			}

			for(i = 0; i < mPlayer2Count; i++) {
				scene.unregisterTouchArea(mPlayer2[i]);
				scene.unregisterTouchArea(mSelection2[i]);
			}
		}
	}
	
	/**
	 * Mirror of pauseGame. Its guard keeps touch areas from being registered twice when the game
	 * is already running.
	 */
	protected void resumeGame() 
	{
		if (!mGameRunning) {
			mGameRunning = true;
			mPauseActive = true;
			
			Scene scene = mEngine.getScene();
			int i;
			
			for(i = 0; i < mPlayer1Count; i++) {
				scene.registerTouchArea(mPlayer1[i]);
				scene.registerTouchArea(mSelection1[i]);
			}

			for(i = 0; i < mPlayer2Count; i++) {
				scene.registerTouchArea(mPlayer2[i]);
				scene.registerTouchArea(mSelection2[i]);
			}
		}
	}
	
	/**
	 * Hook called from onTimePassed when time runs out; empty here.
	 */
	protected void showScore() { };
	
	/**
	 * Hook called from the pause button on a press; empty here.
	 */
	protected void showPause() { };
	
	/**
	 * Creates and registers a one-second auto-resetting clock only once; later calls do nothing.
	 * Ticks take effect only while mGameRunning is true.
	 */
	protected void startClock() 
	{
		if (mClockUpdateHandler == null) {
			mClockUpdateHandler = new TimerHandler(1.0f, this);
			mClockUpdateHandler.setAutoReset(true);
			mEngine.registerUpdateHandler(mClockUpdateHandler);
		}
		
	}
}
