/*
 * Runs the game's menu activity on one AndEngine scene, which holds five screens: the main menu
 * (1), the two country panes (2), settings (3), the arcade level grid (4) and the cup bracket (5).
 * Each createMenuN builds its entities once behind a flag. Each showMenuN calls hideAll, builds
 * its screen if needed, shows and registers its entities and stores its number in
 * Preferences.mCurrentMenu, which onResumeGame and onActivityResult use to restore that screen.
 * Touches pass from each sprite's onAreaTouched into its own ClickDetector or ScrollClickDetector,
 * whose callbacks land in onClick or onScroll here. Matches and levels run in other activities
 * under request code 100, and license flags written to default shared preferences by a purchase or
 * a promo code decide, through Preferences.HasLicense, whether buy options and ads appear.
 */
package com.Lordevo.FingerHockey;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ClickDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.source.EmptyBitmapTextureSource;
import org.anddev.andengine.opengl.texture.source.decorator.LinearGradientFillTextureSourceDecorator;
import org.anddev.andengine.opengl.texture.source.decorator.shape.RectangleTextureSourceDecoratorShape;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.HorizontalAlign;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single listener for every click and scroll detector, the half-second start
 * timer and the interstitial ad, so each callback below tells its sources apart by comparing the
 * detector or handler it receives against the fields.
 */
public class Menu extends BaseGameActivity implements ClickDetector.IClickDetectorListener, ScrollClickDetector.IScrollClickDetectorListener,
		ITimerCallback, AdListener {
	/**
	 * Design resolution passed to Preferences.SetSourceGeometry; setGeometry records the real
	 * display size beside it.
	 */
	private static final int SOURCE_WIDTH = 860;
	private static final int SOURCE_HEIGHT = 540;

	/**
	 * Border and gap of the main menu layout; SPACE_BUTTON_1 also sets the bottom margin of the
	 * cup screen buttons and lifts level numbers off centre, and TEXT_SIZE_1 sizes mFont1, the
	 * font of the country names in the panes.
	 */
	private static final int SPACE_BORDER_1 = 20;
	private static final int SPACE_BUTTON_1 = 10;
	private static final int TEXT_SIZE_1 = 20;

	private static final int SPACE_BORDER_2 = 50;
	/**
	 * SPACE_BUTTON_2 is the top margin of the settings Ok button; TEXT_SIZE_2 sizes mFont2, used
	 * for the player labels and the cup win and lose captions.
	 */
	private static final int SPACE_BUTTON_2 = 25;
	private static final int TEXT_SIZE_2 = 40;

	private static final int SPACE_TITLE = 20;

	/**
	 * Each pane entry takes one FLAG_HEIGHT row, so an entry whose position resource is 3 starts
	 * at y 300, its flag sits at y 329 and its name at y 350. In the left pane the flag is at x 79
	 * and the name starts at x 170; in the right pane the flag is at x 259 and the name ends at x
	 * 230.
	 */
	private static final int PANE_WIDTH = 400;
	private static final int FLAG_HEIGHT = 100;
	private static final int FLAG_WIDTH = 120;
	private static final int FLAG_SIZE = 70;
	private static final int FLAG_OFFSET = 29;
	private static final int FLAG_SPACE = 50;

	private static final int SPACE_BORDER_3 = 50;
	/**
	 * TEXT_SIZE_3 sizes the black mFont3 and also each settings button, which createMenu3
	 * stretches to 100 by 75 pixels.
	 */
	private static final int TEXT_SIZE_3 = 25;

	private static final int TEXT_SIZE_4 = 25;

	/**
	 * The level grid is 5 columns by 3 rows; 5 buttons and 4 gaps span 575 pixels, so createMenu4
	 * starts the grid 287.5 pixels left of centre.
	 */
	private static final int LEVEL_BUTTON_SIZE = 75;
	private static final int LEVEL_BUTTON_COL_SPACE = 50;
	private static final int LEVEL_BUTTON_ROW_SPACE = 30;

	private static final int LEVEL_TITLE_SPACE = 40;

	private static final int TEXT_SIZE_5 = 30;

	/**
	 * Scroll height of a country pane; onScroll keeps the pane's y between -(PANE_HEIGHT - screen
	 * height) and 0.
	 */
	private static final int PANE_HEIGHT = 3399;

	/**
	 * Preference keys the settings buttons write their integer values to.
	 */
	private static final String SETTING_KEY_END_MODE = "EndMode";
	private static final String SETTING_KEY_PLAYER_COUNT = "PlayerCount";
	private static final String SETTING_KEY_PLAYER_SIZE = "PlayerSize";

	/**
	 * Parallel tables indexed by settings button: label, position, preference key, value written
	 * on tap and default used while the key is unset. The goals and duration buttons share one
	 * key, so picking a duration unlights the goal choice and the reverse. With nothing stored,
	 * the labels 10, 3 and L are lit and no duration button is.
	 */
	private static final String[] SETTING_BUTTON_TEXT = { "3", "5", "10", "1:00", "3:00", "5:00", "1", "2", "3", "5", "S", "L" };
	private static final int[][] SETTING_BUTTON_POSITIONS = { { 250, 25 }, { 355, 25 }, { 460, 25 }, { 250, 105 }, { 355, 105 }, { 460, 105 },
			{ 250, 200 }, { 355, 200 }, { 460, 200 }, { 565, 200 }, { 250, 295 }, { 355, 295 } };
	private static final String[] SETTING_BUTTON_KEYS = { SETTING_KEY_END_MODE, SETTING_KEY_END_MODE, SETTING_KEY_END_MODE, SETTING_KEY_END_MODE,
			SETTING_KEY_END_MODE, SETTING_KEY_END_MODE, SETTING_KEY_PLAYER_COUNT, SETTING_KEY_PLAYER_COUNT, SETTING_KEY_PLAYER_COUNT,
			SETTING_KEY_PLAYER_COUNT, SETTING_KEY_PLAYER_SIZE, SETTING_KEY_PLAYER_SIZE };
	private static final int[] SETTING_BUTTON_VALUES = { 3, 5, 10, 60, 60 * 3, 60 * 5, 1, 2, 3, 5, 0, 1 }; // 0 small size
	private static final int[] SETTING_BUTTON_DEFAULTS = { 10, 10, 10, 10, 10, 10, 3, 3, 3, 3, 1, 1 }; // default values

	/**
	 * The gradient bitmap is PANE_WIDTH by PANE_TEXTURE_HEIGHT inside a texture of these
	 * power-of-two sizes; at 4096 it is taller than PANE_HEIGHT, so the pane is covered over its
	 * whole scroll range.
	 */
	private static final int PANE_TEXTURE_WIDTH = 512;
	private static final int PANE_TEXTURE_HEIGHT = 4096;

	/**
	 * Each of the five fonts renders its glyphs into its own texture of this size.
	 */
	private static final int TEXT_TEXTURE_WIDTH = 256;
	private static final int TEXT_TEXTURE_HEIGHT = 128;

	/**
	 * Preference keys of the two license flags: LICENSE_KEY is set by a completed purchase and
	 * cleared by DeactivateLicense, while LICENSE_PROMO_KEY is set by the promo code path and by
	 * Purchase.
	 */
	private static final String LICENSE_KEY = "License";
	private static final String LICENSE_PROMO_KEY = "LicensePromo";

	private ZoomCamera mCamera;

	private Font mFont1;
	private Font mFont2;
	private Font mFont3;
	private Font mFont4;
	private Font mFont5;

	/**
	 * Lazy-creation flags, one per screen; createMenuN sets its flag, and hideAll only touches the
	 * entities of screens whose flag is set, because the others are still null.
	 */
	private boolean Menu1Created = false;
	private boolean Menu2Created = false;
	private boolean Menu3Created = false;
	private boolean Menu4Created = false;
	private boolean Menu5Created = false;

	private Texture mBackgroundTexture;
	private TextureRegion mBackgroundTextureRegion;
	private Texture mTitleTexture;
	private TextureRegion mTitleTextureRegionCaption;
	private TextureRegion mTitleTextureRegionSoundOff;
	private TextureRegion mTitleTextureRegionSoundOn;
	private TextureRegion mTitleTextureRegionBuy1;
	private TextureRegion mTitleTextureRegionSettings1;

	private TextureRegion mTitleTextureRegionOk;
	private TextureRegion mTitleTextureRegionEmpty3;

	private TextureRegion mTitleTextureRegionLock4;
	private TextureRegion mTitleTextureRegionEmpty4;
	/**
	 * Four star regions; createMenu4 picks index 3 down to 0 from a level's stored count, and also
	 * uses index 0 for the first unfinished playable level.
	 */
	private TextureRegion[] mTitleTextureRegionStar4;

	private TextureRegion mTitleTextureRegionStart5;
	private TextureRegion mTitleTextureRegionSettings5;
	private TextureRegion mTitleTextureRegionReset5;

	private TextureRegion mTitleTextureRegionOnePlayer;
	private TextureRegion mTitleTextureRegionArcade;
	private TextureRegion mTitleTextureRegionTwoPlayer;
	private TextureRegion mTitleTextureRegionCup;

	private TiledTextureRegion mPlayerTextureRegion;
	private Texture mPlayerTexture;

	private Sprite mCaption;
	private Sprite mSoundOff;
	private Sprite mSoundOn;
	private Sprite mOnePlayer;
	private Sprite mArcade;
	private Sprite mTwoPlayer;
	private Sprite mBuy1;
	private Sprite mCup;
	private Sprite mStart5;
	private Sprite mReset5;
	private Sprite mSettings1;
	private Sprite mSettings5;

	private Sprite mOk3;
	private Sprite[] mEmpty3;
	/**
	 * Three labels per settings button, attached to it as children: the enabled text in black, the
	 * disabled text in gray, and a "$" for buttons locked without a license; showMenu3 decides
	 * which one shows.
	 */
	private Text[] mTextSettingButtonsEnabled;
	private Text[] mTextSettingButtonsDisabled;
	private Text[] mTextSettingButtonsBuy;
	private Text mTextTitle4;
	/**
	 * Level buttons, their detectors and their labels, 15 each, indexed row * 5 + column;
	 * createMenu4 replaces an entry when that button's region changes.
	 */
	private Sprite[] mLevelButton4;
	private Text[] mLevelButton4Text;

	private ClickDetector mSoundClickDetector;
	private ClickDetector mOnePlayerClickDetector;
	private ClickDetector mArcadeClickDetector;
	private ClickDetector mStartClickDetector5;
	private ClickDetector mResetClickDetector5;
	private ClickDetector mTwoPlayerClickDetector;
	private ClickDetector mBuy1ClickDetector;
	private ClickDetector mCupClickDetector;
	private ClickDetector mSettingsClickDetector1;
	private ClickDetector mSettingsClickDetector5;

	private ClickDetector mOk3ClickDetector;
	private ClickDetector[] mEmpty3ClickDetector;
	private ScrollClickDetector mPlayer1ScrollClickDetector;
	private ScrollClickDetector mPlayer2ScrollClickDetector;

	private ClickDetector[] mLevelButton4ClickDetector;

	private SoundEx mSelect;

	/**
	 * Row captions of the settings screen; createMenu3 replaces this list with a fresh one on its
	 * first build.
	 */
	ArrayList<Text> mSettingTexts = new ArrayList<Text>();
	Text mVersionText3;

	/**
	 * Screen the Back key returns to from settings; only the main menu settings button sets it, to
	 * 1.
	 */
	private int mSettingsPreMenu;

	private FrameLayout mFrameLayout;
	private AdView mAdView = null;
	private InterstitialAd mInterstitialAds;

	private Sprite mPlayer1Pane;
	private Text mPlayerText1;

	private Texture mFontTexture1;
	private Texture mFontTexture2;
	private Texture mFontTexture3;
	private Texture mFontTexture4;
	private Texture mFontTexture5;

	private Sprite mPlayer2Pane;
	private Text mPlayerText2;
	private Text mPlayerTextComputer;

	private Texture mBackgroundGradientTexture1;
	private TextureRegion mBackgroundGradientTextureRegion1;
	private Texture mBackgroundGradientTexture2;
	private TextureRegion mBackgroundGradientTextureRegion2;

	private Text mTextWin5;
	private Text mTextLoose5;
	/**
	 * Counter that Purchase raises by 5 on each call and tests before showing the donate dialog.
	 */
	private int mCheat = 0;

	/**
	 * Cup bracket flags and lines; createMenu5 fills only slots 0 to 14 of mCupFlags, leaving a
	 * slot null when it has no flag id, and fills all 26 lines.
	 */
	private AnimatedSprite[] mCupFlags = new AnimatedSprite[33];
	private Line[] mCupLine = new Line[26];

	@Override
	public Engine onLoadEngine() {
		// Geometry must be set first, because the camera and the resolution policy below read
		// Preferences.Width and Height.
		setGeometry();
		// The interstitial is created here because onSetContentView calls loadAd on it for
		// unlicensed users and needs it to exist already.
		mInterstitialAds = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
		mInterstitialAds.setAdListener(this);
		mCamera = new ZoomCamera(0, 0, Preferences.Width(), Preferences.Height());

		// Camera bounds span three screen heights with bounds checking on; the camera starts at
		// the top and shows one screen.
		int alturaTotal = Preferences.Height() * 3;
		mCamera.setBounds(0, Preferences.Width(), 0, alturaTotal);
		mCamera.setBoundsEnabled(true);

		// Full-screen landscape engine whose ratio policy keeps the width-to-height ratio of the
		// computed geometry; sound is enabled for the SoundEx built on the engine's sound manager.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(Preferences.Width(),
				Preferences.Height()), mCamera).setNeedsSound(true).setNeedsMusic(true));
	}

	/**
	 * Records the display as landscape: the longer side is taken as width and the shorter as
	 * height, so a device reporting 480 by 800 in portrait is stored as 800 by 480. It runs from
	 * onLoadEngine and again on every onResume.
	 */
	private void setGeometry() {
		Preferences.SetSourceGeometry(SOURCE_WIDTH, SOURCE_HEIGHT);
		Display myDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = myDisplay.getWidth();
		int displayHeight = myDisplay.getHeight();
		int width = Math.max(displayHeight, displayWidth);
		int height = Math.min(displayHeight, displayWidth);
		Preferences.SetDisplayGeometry(width, height);
	}

	@Override
	public void onLoadResources() {
		mBackgroundTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion = TextureRegionFactory.createFromAsset(mBackgroundTexture, this, "gfx/bg.png", 0, 0);

		mTitleTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The title atlas holds the caption in its top-left 810 by 114 pixels, so the region from
		// createFromAsset is cut down to that; the 102-pixel icons and 150-pixel menu buttons
		// below it are addressed by hand.
		mTitleTextureRegionCaption = TextureRegionFactory.createFromAsset(mTitleTexture, this, "gfx/title.png", 0, 0);
		mTitleTextureRegionCaption.setWidth(810);
		mTitleTextureRegionCaption.setHeight(114);

		mTitleTextureRegionSoundOff = new TextureRegion(mTitleTexture, 0, 114, 102, 102);
		mTitleTextureRegionSoundOn = new TextureRegion(mTitleTexture, 0, 216, 102, 102);
		mTitleTextureRegionBuy1 = new TextureRegion(mTitleTexture, 0, 318, 102, 102);
		mTitleTextureRegionSettings1 = new TextureRegion(mTitleTexture, 102, 216, 102, 102);

		mTitleTextureRegionOnePlayer = new TextureRegion(mTitleTexture, 510, 114, 150, 150);
		mTitleTextureRegionArcade = new TextureRegion(mTitleTexture, 510, 264, 150, 150);
		mTitleTextureRegionTwoPlayer = new TextureRegion(mTitleTexture, 660, 114, 150, 150);
		mTitleTextureRegionCup = new TextureRegion(mTitleTexture, 660, 264, 150, 150);

		mPlayerTexture = new Texture(512, 2048, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Flag sheet of 3 columns by 11 rows, 33 tiles; the tile at column c and row r also gives
		// the country number c + r * 3 used in onClick.
		mPlayerTextureRegion = TextureRegionFactory.createTiledFromAsset(mPlayerTexture, this, "gfx/player.png", 0, 0, 3, 11);

		// Two mirrored gradient panes: pane 1 fades from fully transparent white on the left to
		// half-opaque white on the right, and pane 2 runs the other way; both are drawn into a
		// blank bitmap PANE_WIDTH wide.
		mBackgroundGradientTexture1 = new Texture(PANE_TEXTURE_WIDTH, PANE_TEXTURE_HEIGHT, TextureOptions.NEAREST);
		EmptyBitmapTextureSource bitmapTextureSource1 = new EmptyBitmapTextureSource(PANE_WIDTH, PANE_TEXTURE_HEIGHT);
		LinearGradientFillTextureSourceDecorator linearGradiantBitmapTextureAtlasSourceDecorator1 = new LinearGradientFillTextureSourceDecorator(
				bitmapTextureSource1, new RectangleTextureSourceDecoratorShape(), Color.argb(0, 255, 255, 255), Color.argb(128, 255, 255, 255),
				LinearGradientFillTextureSourceDecorator.LinearGradientDirection.LEFT_TO_RIGHT);
		mBackgroundGradientTextureRegion1 = TextureRegionFactory.createFromSource(mBackgroundGradientTexture1,
				linearGradiantBitmapTextureAtlasSourceDecorator1, 0, 0);
		mEngine.getTextureManager().loadTextures(mBackgroundGradientTexture1);

		mBackgroundGradientTexture2 = new Texture(PANE_TEXTURE_WIDTH, PANE_TEXTURE_HEIGHT, TextureOptions.NEAREST);
		EmptyBitmapTextureSource bitmapTextureSource2 = new EmptyBitmapTextureSource(PANE_WIDTH, PANE_TEXTURE_HEIGHT);
		LinearGradientFillTextureSourceDecorator linearGradiantBitmapTextureAtlasSourceDecorator2 = new LinearGradientFillTextureSourceDecorator(
				bitmapTextureSource2, new RectangleTextureSourceDecoratorShape(), Color.argb(128, 255, 255, 255), Color.argb(0, 255, 255, 255),
				LinearGradientFillTextureSourceDecorator.LinearGradientDirection.LEFT_TO_RIGHT);
		mBackgroundGradientTextureRegion2 = TextureRegionFactory.createFromSource(mBackgroundGradientTexture2,
				linearGradiantBitmapTextureAtlasSourceDecorator2, 0, 0);
		mEngine.getTextureManager().loadTextures(mBackgroundGradientTexture2);

		mFontTexture1 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont1 = new Font(mFontTexture1, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), TEXT_SIZE_1, true, Color.WHITE);

		mFontTexture2 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont2 = new Font(mFontTexture2, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), TEXT_SIZE_2, true, Color.WHITE);

		mTitleTextureRegionOk = new TextureRegion(mTitleTexture, 408, 318, 102, 102);
		mTitleTextureRegionEmpty3 = new TextureRegion(mTitleTexture, 204, 216, 102, 102);

		mFontTexture3 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont3 = new Font(mFontTexture3, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), TEXT_SIZE_3, true, Color.BLACK);

		mFontTexture4 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont4 = new Font(mFontTexture4, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), TEXT_SIZE_4, true, Color.GRAY);

		mFontTexture5 = new Texture(TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont5 = new Font(mFontTexture5, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), TEXT_SIZE_5, true, Color.WHITE);

		// Same atlas rectangle as mTitleTextureRegionEmpty3, so empty level buttons and settings
		// buttons share one face.
		mTitleTextureRegionEmpty4 = new TextureRegion(mTitleTexture, 204, 216, 102, 102);
		mTitleTextureRegionLock4 = new TextureRegion(mTitleTexture, 102, 318, 102, 102);
		mTitleTextureRegionStar4 = new TextureRegion[4];
		mTitleTextureRegionStar4[0] = new TextureRegion(mTitleTexture, 204, 318, 102, 102);
		mTitleTextureRegionStar4[1] = new TextureRegion(mTitleTexture, 306, 114, 102, 102);
		mTitleTextureRegionStar4[2] = new TextureRegion(mTitleTexture, 306, 216, 102, 102);
		mTitleTextureRegionStar4[3] = new TextureRegion(mTitleTexture, 306, 318, 102, 102);

		mTitleTextureRegionStart5 = new TextureRegion(mTitleTexture, 408, 114, 102, 102);
		// Same atlas rectangle as mTitleTextureRegionSettings1.
		mTitleTextureRegionSettings5 = new TextureRegion(mTitleTexture, 102, 216, 102, 102);
		mTitleTextureRegionReset5 = new TextureRegion(mTitleTexture, 408, 216, 102, 102);

		// One shared click sound, played by nearly every menu action.
		mSelect = new SoundEx(mEngine.getSoundManager(), this);
		mSelect.load("mfx/select.mp3");

		// The image atlases go to the texture manager together; each font's texture must be loaded
		// and the font registered with the font manager before any Text built on it can draw.
		mEngine.getTextureManager().loadTextures(mTitleTexture, mPlayerTexture, mBackgroundTexture, mBackgroundGradientTexture1,
				mBackgroundGradientTexture2);

		mEngine.getTextureManager().loadTexture(mFontTexture1);
		mEngine.getFontManager().loadFont(mFont1);
		mEngine.getTextureManager().loadTexture(mFontTexture2);
		mEngine.getFontManager().loadFont(mFont2);
		mEngine.getTextureManager().loadTexture(mFontTexture3);
		mEngine.getFontManager().loadFont(mFont3);
		mEngine.getTextureManager().loadTexture(mFontTexture4);
		mEngine.getFontManager().loadFont(mFont4);
		mEngine.getTextureManager().loadTexture(mFontTexture5);
		mEngine.getFontManager().loadFont(mFont5);
	}

	@Override
	public Scene onLoadScene() {
		Scene scene = new Scene();

		// Full-screen background sprite; the scene holds nothing else until a showMenu call builds
		// a screen into it.
		Sprite sp = new Sprite(0, 0, Preferences.Width(), Preferences.Height(), mBackgroundTextureRegion) {
			// Turns on texturing, the texture coordinate array and dithering in GL state when the
			// background begins drawing.
			@Override
			protected void onInitDraw(GL10 pGL) {
				super.onInitDraw(pGL);
				GLHelper.enableTextures(pGL);
				GLHelper.enableTexCoordArray(pGL);
				GLHelper.enableDither(pGL);
			}
		};

		SpriteBackground spb = new SpriteBackground(sp);
		scene.setBackground(spb);

		return scene;
	}

	/**
	 * Nothing happens here; screens are built on demand by showMenu, which onResumeGame calls.
	 */
	@Override
	public void onLoadComplete() {
		// do nothing
	}

	@Override
	public void onResume() {
		super.onResume();
		// Keeps the geometry in Preferences up to date with the display on every resume.
		setGeometry();
	}

	@Override
	public void recreate() {

		// Activity.recreate exists only from Honeycomb on; earlier devices restart by starting
		// this activity's own intent and finishing the current instance. onActivityResult relies
		// on this to rebuild the menus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.recreate();
		} else {
			startActivity(getIntent());
			finish();
		}
	}

	/**
	 * Builds the main menu once, laid out around the two-player button centred under the caption:
	 * one-player to its left, arcade centred below it, cup right of arcade, the sound toggle right
	 * of cup on the two-player row, settings left of one-player with its bottom on the arcade row,
	 * and buy right-aligned with cup on the two-player row. Everything starts hidden.
	 */
	public void createMenu1() {
		if (!Menu1Created) {
			Menu1Created = true;

			Scene scene = mEngine.getScene();

			mCaption = new Sprite(0, 0, mTitleTextureRegionCaption);
			mCaption.setPosition((Preferences.Width() - mCaption.getWidth()) / 2, SPACE_BORDER_1);
			mCaption.setVisible(false);
			scene.attachChild(mCaption);

			mTwoPlayerClickDetector = new ClickDetector(this);
			mTwoPlayer = new Sprite(0, 0, mTitleTextureRegionTwoPlayer) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mTwoPlayerClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mTwoPlayer.setPosition((Preferences.Width() - mTwoPlayer.getWidth()) / 2, mCaption.getY() + mCaption.getHeight() + SPACE_BORDER_1);
			mTwoPlayer.setVisible(false);
			scene.attachChild(mTwoPlayer);

			mOnePlayerClickDetector = new ClickDetector(this);
			mOnePlayer = new Sprite(0, 0, mTitleTextureRegionOnePlayer) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mOnePlayerClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mOnePlayer.setPosition(mTwoPlayer.getX() - mOnePlayer.getWidth() - SPACE_BUTTON_1, mTwoPlayer.getY());
			mOnePlayer.setVisible(false);
			scene.attachChild(mOnePlayer);

			mArcadeClickDetector = new ClickDetector(this);
			mArcade = new Sprite(0, 0, mTitleTextureRegionArcade) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mArcadeClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mArcade.setPosition((Preferences.Width() - mArcade.getWidth()) / 2, mTwoPlayer.getY() + mTwoPlayer.getHeight() + SPACE_BUTTON_1);
			mArcade.setVisible(false);
			scene.attachChild(mArcade);

			mCupClickDetector = new ClickDetector(this);
			mCup = new Sprite(0, 0, mTitleTextureRegionCup) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mCupClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mCup.setPosition(mArcade.getX() + mArcade.getWidth() + SPACE_BUTTON_1, mArcade.getY());
			mCup.setVisible(false);
			scene.attachChild(mCup);

			// The sound-on and sound-off sprites share one place and one detector; showMenu1 shows
			// and registers only the one matching the stored setting.
			mSoundClickDetector = new ClickDetector(this);
			mSoundOn = new Sprite(0, 0, mTitleTextureRegionSoundOn) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mSoundClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mSoundOn.setPosition(mCup.getX() + mCup.getWidth() + SPACE_BUTTON_1, mTwoPlayer.getY());
			mSoundOn.setVisible(false);
			scene.attachChild(mSoundOn);

			mSoundOff = new Sprite(0, 0, mTitleTextureRegionSoundOff) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mSoundClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mSoundOff.setPosition(mCup.getX() + mCup.getWidth() + SPACE_BUTTON_1, mTwoPlayer.getY());
			mSoundOff.setVisible(false);
			scene.attachChild(mSoundOff);

			mSettingsClickDetector1 = new ClickDetector(this);
			mSettings1 = new Sprite(0, 0, mTitleTextureRegionSettings1) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mSettingsClickDetector1.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mSettings1.setPosition(mOnePlayer.getX() - mSettings1.getWidth() - SPACE_BUTTON_1, mArcade.getY() + mArcade.getHeight()
					- mSettings1.getHeight());
			mSettings1.setVisible(false);
			scene.attachChild(mSettings1);

			mBuy1ClickDetector = new ClickDetector(this);
			mBuy1 = new Sprite(0, 0, mTitleTextureRegionBuy1) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mBuy1ClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mBuy1.setPosition(mCup.getX() + mCup.getWidth() - mBuy1.getWidth(), mTwoPlayer.getY());
			mBuy1.setVisible(false);
			scene.attachChild(mBuy1);
		}
	}

	/**
	 * Builds the two country panes once, one per player, each with a flag sprite and a name for
	 * each of the 33 FLAG_MAP entries. An entry's row comes from its position string resource, not
	 * from its array index, so the resources set the row order.
	 */
	public void createMenu2() {
		if (!Menu2Created) {
			Menu2Created = true;

			final Scene scene = mEngine.getScene();

			mPlayer1ScrollClickDetector = new ScrollClickDetector(this);
			mPlayer1Pane = new Sprite(0, 0, mBackgroundGradientTextureRegion1) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mPlayer1ScrollClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mPlayer1Pane.setVisible(false);
			scene.attachChild(mPlayer1Pane);

			for (int i = 0; i < 33; i++) {
				int pos = Integer.parseInt(getString(Preferences.FLAG_MAP[i][2]));
				AnimatedSprite p = new AnimatedSprite(FLAG_OFFSET + FLAG_SPACE, pos * FLAG_HEIGHT + FLAG_OFFSET,
						mPlayerTextureRegion.clone());
				p.setCurrentTileIndex(Preferences.FLAG_MAP[i][3], Preferences.FLAG_MAP[i][4]);
				p.setSize(FLAG_SIZE, FLAG_SIZE);
				mPlayer1Pane.attachChild(p);
				// The name sits at the vertical middle of its row, to the right of the flag.
				Text t = new Text(FLAG_SPACE + FLAG_WIDTH, pos * FLAG_HEIGHT + FLAG_HEIGHT / 2, mFont1,
						getString(Preferences.FLAG_MAP[i][1]), HorizontalAlign.LEFT);
				mPlayer1Pane.attachChild(t);
			}

			mPlayerText1 = new Text(0, 0, mFont2, getString(R.string.player_1));
			// Rotated 90 degrees about its top-left corner, the label runs downward with its
			// height extending left of the anchor, so x = height + 5 keeps it 5 pixels from the
			// left edge and y = (screen height - width) / 2 centres it.
			mPlayerText1.setRotationCenter(0, 0);
			mPlayerText1.setRotation(90);
			mPlayerText1.setPosition(mPlayerText1.getHeight() + 5, (Preferences.Height() - mPlayerText1.getWidth()) / 2);
			mPlayerText1.setVisible(false);
			scene.attachChild(mPlayerText1);

			mPlayer2ScrollClickDetector = new ScrollClickDetector(this);
			mPlayer2Pane = new Sprite(Preferences.Width() - PANE_WIDTH, 0, mBackgroundGradientTextureRegion2) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mPlayer2ScrollClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mPlayer2Pane.setVisible(false);
			scene.attachChild(mPlayer2Pane);
			for (int i = 0; i < 33; i++) {
				int pos = Integer.parseInt(getString(Preferences.FLAG_MAP[i][2]));
				AnimatedSprite p = new AnimatedSprite(PANE_WIDTH - FLAG_SPACE - FLAG_WIDTH + FLAG_OFFSET, pos * FLAG_HEIGHT + FLAG_OFFSET,
						mPlayerTextureRegion.clone());
				p.setCurrentTileIndex(Preferences.FLAG_MAP[i][3], Preferences.FLAG_MAP[i][4]);
				p.setSize(FLAG_SIZE, FLAG_SIZE);
				mPlayer2Pane.attachChild(p);
				Text t = new Text(0, 0, mFont1, getString(Preferences.FLAG_MAP[i][1]), HorizontalAlign.RIGHT);
				// Right-aligned by hand: the name ends at PANE_WIDTH - FLAG_SPACE - FLAG_WIDTH,
				// 230, just left of the flag.
				float left = PANE_WIDTH - FLAG_SPACE - FLAG_WIDTH - t.getWidth();
				t.setPosition(left, pos * FLAG_HEIGHT + FLAG_HEIGHT / 2);
				mPlayer2Pane.attachChild(t);
			}

			mPlayerText2 = new Text(0, 0, mFont2, getString(R.string.player_2));
			mPlayerText2.setRotationCenter(0, 0);
			// At 270 degrees the label runs upward with its height extending right of the anchor,
			// so x = screen width - height - 5 keeps it 5 pixels from the right edge and y =
			// (screen height + width) / 2 is its lower end, which centres it.
			mPlayerText2.setRotation(270);
			mPlayerText2.setPosition(Preferences.Width() - mPlayerText2.getHeight() - 5,
					(Preferences.Height() + mPlayerText2.getWidth()) / 2);
			mPlayerText2.setVisible(false);
			scene.attachChild(mPlayerText2);

			// The computer label takes the same place as the player 2 label; showMenu2 shows one
			// of them depending on the player count.
			mPlayerTextComputer = new Text(0, 0, mFont2, getString(R.string.player_computer));
			mPlayerTextComputer.setRotationCenter(0, 0);
			mPlayerTextComputer.setRotation(270);
			mPlayerTextComputer.setPosition(Preferences.Width() - mPlayerTextComputer.getHeight() - 5,
					(Preferences.Height() + mPlayerTextComputer.getWidth()) / 2);
			mPlayerTextComputer.setVisible(false);
			scene.attachChild(mPlayerTextComputer);

			Util.ShowFont(scene, 0, mFontTexture1, Color.GREEN, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
			Util.ShowFont(scene, TEXT_TEXTURE_WIDTH, mFontTexture2, Color.RED, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
		}
	}

	/**
	 * Builds the settings screen once: a promo Ok button at top right, the twelve buttons from the
	 * settings tables, the row captions and a version line.
	 */
	public void createMenu3() {
		if (!Menu3Created) {
			Menu3Created = true;

			Scene scene = mEngine.getScene();

			mOk3ClickDetector = new ClickDetector(this);
			mOk3 = new Sprite(0, 0, mTitleTextureRegionOk) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mOk3ClickDetector.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mOk3.setPosition(Preferences.Width() - mOk3.getWidth() - SPACE_BORDER_3, SPACE_BUTTON_2);
			mOk3.setVisible(false);
			scene.attachChild(mOk3);

			mEmpty3 = new Sprite[SETTING_BUTTON_TEXT.length];
			mEmpty3ClickDetector = new ClickDetector[SETTING_BUTTON_TEXT.length];
			mTextSettingButtonsEnabled = new Text[SETTING_BUTTON_TEXT.length];
			mTextSettingButtonsDisabled = new Text[SETTING_BUTTON_TEXT.length];
			mTextSettingButtonsBuy = new Text[SETTING_BUTTON_TEXT.length];

			for (int i = 0; i < SETTING_BUTTON_TEXT.length; i++) {
				final int ii = i;

				mEmpty3ClickDetector[i] = new ClickDetector(this);
				mEmpty3[i] = new Sprite(SETTING_BUTTON_POSITIONS[i][0], SETTING_BUTTON_POSITIONS[i][1], mTitleTextureRegionEmpty3) {
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						mEmpty3ClickDetector[ii].onManagedTouchEvent(pSceneTouchEvent);
						return true;
					}
				};
				// Buttons are stretched to 4 by 3 text heights, 100 by 75, and each label is
				// centred on that size as a child, so it moves and hides with its button.
				mEmpty3[i].setWidth(4 * TEXT_SIZE_3);
				mEmpty3[i].setHeight(3 * TEXT_SIZE_3);
				mEmpty3[i].setVisible(false);
				scene.attachChild(mEmpty3[i]);

				mTextSettingButtonsEnabled[i] = new Text(0, 0, mFont3, SETTING_BUTTON_TEXT[i], HorizontalAlign.LEFT);
				mTextSettingButtonsEnabled[i].setPosition((mEmpty3[i].getWidth() - mTextSettingButtonsEnabled[i].getWidth()) / 2,
						(mEmpty3[i].getHeight() - mTextSettingButtonsEnabled[i].getHeight()) / 2);
				mTextSettingButtonsEnabled[i].setVisible(false);
				mEmpty3[i].attachChild(mTextSettingButtonsEnabled[i]);

				mTextSettingButtonsDisabled[i] = new Text(0, 0, mFont4, SETTING_BUTTON_TEXT[i], HorizontalAlign.LEFT);
				mTextSettingButtonsDisabled[i].setPosition((mEmpty3[i].getWidth() - mTextSettingButtonsDisabled[i].getWidth()) / 2,
						(mEmpty3[i].getHeight() - mTextSettingButtonsDisabled[i].getHeight()) / 2);
				mTextSettingButtonsDisabled[i].setVisible(false);
				mEmpty3[i].attachChild(mTextSettingButtonsDisabled[i]);

				// The "$" marks a button that needs the license; IsSetupEnabled decides this in
				// showMenu3.
				mTextSettingButtonsBuy[i] = new Text(0, 0, mFont4, "$", HorizontalAlign.LEFT);
				mTextSettingButtonsBuy[i].setPosition((mEmpty3[i].getWidth() - mTextSettingButtonsBuy[i].getWidth()) / 2,
						(mEmpty3[i].getHeight() - mTextSettingButtonsBuy[i].getHeight()) / 2);
				mTextSettingButtonsBuy[i].setVisible(false);
				mEmpty3[i].attachChild(mTextSettingButtonsBuy[i]);
			}

			mSettingTexts = new ArrayList<Text>();
			// Caption y values follow the button rows of the settings table, 25, 105, 200 and 295,
			// each shifted down by 20.
			mSettingTexts.add(new Text(SPACE_BORDER_3, 45, mFont5, getString(R.string.setting_goals), HorizontalAlign.LEFT));
			mSettingTexts.add(new Text(SPACE_BORDER_3, 125, mFont5, getString(R.string.setting_duration), HorizontalAlign.LEFT));
			mSettingTexts.add(new Text(SPACE_BORDER_3, 220, mFont5, getString(R.string.setting_buttons), HorizontalAlign.LEFT));
			mSettingTexts.add(new Text(SPACE_BORDER_3, 315, mFont5, getString(R.string.setting_size), HorizontalAlign.LEFT));
			for (Text t : mSettingTexts) {
				t.setVisible(false);
				scene.attachChild(t);
			}

			// Builds "V" + versionName + " (" + versionCode + ")"; if the package lookup fails,
			// the text stays empty.
			StringBuffer st = new StringBuffer();

			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				int versionCode = pinfo.versionCode;
				String versionName = pinfo.versionName;
				st.append("V");
				st.append(versionName);
				st.append(" (");
				st.append(versionCode);
				st.append(")");
			} catch (PackageManager.NameNotFoundException e) {
				// do nothing
			}

			mVersionText3 = new Text(0, 0, mFont4, st.toString(), HorizontalAlign.LEFT);
			// Placed in the bottom-right corner with a 5-pixel margin.
			mVersionText3.setPosition(Preferences.Width() - mVersionText3.getWidth() - 5, Preferences.Height() - mVersionText3.getHeight()
					- 5);
			mVersionText3.setVisible(false);
			scene.attachChild(mVersionText3);

			Util.ShowFont(scene, 0, mFontTexture3, Color.GREEN, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
			Util.ShowFont(scene, TEXT_TEXTURE_WIDTH, mFontTexture4, Color.RED, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
			Util.ShowFont(scene, 2 * TEXT_TEXTURE_WIDTH, mFontTexture5, Color.YELLOW, TEXT_TEXTURE_WIDTH, TEXT_TEXTURE_HEIGHT);
		}

	}

	/**
	 * Builds the arcade level grid; the title and arrays are made once, while the buttons are
	 * evaluated again on every call.
	 */
	public void createMenu4() {
		Scene scene = mEngine.getScene();

		if (!Menu4Created) {
			Menu4Created = true;

			mTextTitle4 = new Text(0, 0, mFont5, getString(R.string.select_level_title), HorizontalAlign.LEFT);

			// The horizontal start centres 5 buttons and 4 gaps; the vertical start centres the
			// title, a 40-pixel gap and three rows with two gaps, 325 pixels plus the title
			// height.
			final float leftButton = Preferences.CenterX() - (5 * LEVEL_BUTTON_SIZE) / 2.0f - 2 * LEVEL_BUTTON_COL_SPACE;
			final float topTitle = Preferences.CenterY() - (3 * LEVEL_BUTTON_SIZE + 2 * LEVEL_BUTTON_ROW_SPACE + LEVEL_TITLE_SPACE + mTextTitle4.getHeight()) / 2;

			mTextTitle4.setPosition(leftButton, topTitle);
			mTextTitle4.setVisible(false);
			scene.attachChild(mTextTitle4);

			mLevelButton4 = new Sprite[15];
			for (int i = 0; i < mLevelButton4.length; i++) {
				mLevelButton4[i] = null;
			}
			mLevelButton4ClickDetector = new ClickDetector[15];
			mLevelButton4Text = new Text[15];
		}

		// the buttons are built again each time: a purchase changes them
		final float leftButton = mTextTitle4.getX();
		final float topButton = mTextTitle4.getY() + mTextTitle4.getHeight() + LEVEL_TITLE_SPACE;
		{
			// Becomes true once the first level with a count of 5 or more, or no count at all, has
			// been made playable; every later such level is locked.
			boolean lastEnabled = false;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 5; c++) {
					float top = topButton + r * (LEVEL_BUTTON_SIZE + LEVEL_BUTTON_ROW_SPACE);
					float left = leftButton + c * (LEVEL_BUTTON_SIZE + LEVEL_BUTTON_COL_SPACE);

					final int i = r * 5 + c;

					// A missing count reads as Integer.MAX_VALUE and so takes the 5-or-more
					// branch; a stored 0 is treated as 1.
					int levelCount = settings.getInt(Preferences.KEY_LEVEL_COUNT(i), Integer.MAX_VALUE);
					if (levelCount == 0) {
						levelCount = 1;
					}

					TextureRegion tempTexture;
					if (Preferences.IsLevelEnabled(this, i)) {
						if (levelCount >= 5) {
							// only the first level without a good result is playable, the following ones are locked
							if (!lastEnabled) {
								tempTexture = mTitleTextureRegionStar4[0];
								lastEnabled = true;
							} else {
								tempTexture = mTitleTextureRegionLock4;
							}
						} else {
							// A smaller count picks a higher region: a count of 1 gives region 3,
							// 2 gives 2, 3 gives 1 and 4 gives 0.
							int stars = Math.max(4 - levelCount, 0);
							tempTexture = mTitleTextureRegionStar4[stars];
						}
					} else {
						// A level that is not enabled gets the empty face, labelled "$" below.
						tempTexture = mTitleTextureRegionEmpty4;
					}

					// A button is rebuilt only when it has none yet or the region computed above
					// differs from its current one; a fresh detector comes with it and the new
					// sprite is attached, while unchanged buttons are kept.
					if (mLevelButton4[i] == null || mLevelButton4[i].getTextureRegion() != tempTexture) {
						mLevelButton4ClickDetector[i] = new ClickDetector(this);
						mLevelButton4[i] = new Sprite(left, top, tempTexture) {
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
								// The detector is looked up by index when the touch arrives, and
								// it is replaced together with the sprite, so each touch reaches
								// the detector built with that sprite.
								mLevelButton4ClickDetector[i].onManagedTouchEvent(pSceneTouchEvent);
								return true;
							}
						};
						mLevelButton4[i].setWidth(LEVEL_BUTTON_SIZE);
						mLevelButton4[i].setHeight(LEVEL_BUTTON_SIZE);
						mLevelButton4[i].setVisible(false);

						if (Preferences.IsLevelEnabled(this, i)) {
							String text = "";
							// A locked level gets an empty label; showMenu4 registers only buttons
							// with non-empty labels, so locked levels ignore touches.
							if (tempTexture != mTitleTextureRegionLock4) {
								text = String.format("%d", (i + 1));
							}
							mLevelButton4Text[i] = new Text(0, 0, mFont3, text, HorizontalAlign.LEFT);
							// The number sits SPACE_BUTTON_1 / 2, 5 pixels, above the button's
							// centre.
							mLevelButton4Text[i].setPosition((mLevelButton4[i].getWidth() - mLevelButton4Text[i].getWidth()) / 2,
									(mLevelButton4[i].getHeight() - mLevelButton4Text[i].getHeight() - SPACE_BUTTON_1) / 2);
							mLevelButton4Text[i].setVisible(false);
							mLevelButton4[i].attachChild(mLevelButton4Text[i]);
						} else {
							mLevelButton4Text[i] = new Text(0, 0, mFont4, "$", HorizontalAlign.LEFT);
							mLevelButton4Text[i].setPosition((mLevelButton4[i].getWidth() - mLevelButton4Text[i].getWidth()) / 2,
									(mLevelButton4[i].getHeight() - mLevelButton4Text[i].getHeight()) / 2);
							mLevelButton4Text[i].setVisible(false);
							mLevelButton4[i].attachChild(mLevelButton4Text[i]);
						}
						scene.attachChild(mLevelButton4[i]);
					}
				}
			}
		}
	}

	/**
	 * Builds the cup screen: the bracket lines, the Start, Settings and Reset buttons and the
	 * result captions are made once, while the flags are rebuilt on every call from
	 * Preferences.mCupFlagsId.
	 */
	public void createMenu5() {
		Scene scene = mEngine.getScene();

		if (!Menu5Created) {
			for (int i = 0; i < 26; i++) {
				float[] cupLine = Preferences.GetCupLine(i);
				mCupLine[i] = new Line(cupLine[0], cupLine[1], cupLine[2], cupLine[3]);
				mCupLine[i].setVisible(false);
				mCupLine[i].setColor(1, 1, 1);
				mCupLine[i].setLineWidth(4);
				scene.attachChild(mCupLine[i]);
			}

			mStartClickDetector5 = new ClickDetector(this);
			mStart5 = new Sprite(0, 0, mTitleTextureRegionStart5) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mStartClickDetector5.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mStart5.setPosition(Preferences.CenterX() + SPACE_BUTTON_1, Preferences.Height() - mStart5.getHeight() - SPACE_BUTTON_1);
			mStart5.setVisible(false);
			scene.attachChild(mStart5);

			mSettingsClickDetector5 = new ClickDetector(this);
			mSettings5 = new Sprite(0, 0, mTitleTextureRegionSettings5) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mSettingsClickDetector5.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			// Settings and Reset get the same place left of centre; showMenu5 shows only Reset
			// there.
			mSettings5.setPosition(Preferences.CenterX() - mSettings5.getWidth() - SPACE_BUTTON_1, Preferences.Height() - mSettings5.getHeight()
					- SPACE_BUTTON_1);
			mSettings5.setVisible(false);
			scene.attachChild(mSettings5);

			mResetClickDetector5 = new ClickDetector(this);
			mReset5 = new Sprite(0, 0, mTitleTextureRegionReset5) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					mResetClickDetector5.onManagedTouchEvent(pSceneTouchEvent);
					return true;
				}
			};
			mReset5.setPosition(Preferences.CenterX() - mReset5.getWidth() - SPACE_BUTTON_1, Preferences.Height() - mReset5.getHeight() - SPACE_BUTTON_1);
			mReset5.setVisible(false);
			scene.attachChild(mReset5);

			mTextWin5 = new Text(0, 0, mFont2, getString(R.string.end_win), HorizontalAlign.LEFT);
			// The win and lose captions share a centred position 40 pixels from the top; showMenu5
			// shows at most one of them.
			mTextWin5.setPosition(Preferences.CenterX() - mTextWin5.getWidth() / 2, 40);
			mTextWin5.setVisible(false);
			scene.attachChild(mTextWin5);

			mTextLoose5 = new Text(0, 0, mFont2, getString(R.string.end_loose), HorizontalAlign.LEFT);
			mTextLoose5.setPosition(Preferences.CenterX() - mTextLoose5.getWidth() / 2, 40);
			mTextLoose5.setVisible(false);
			scene.attachChild(mTextLoose5);
		}
		Menu5Created = true;

		// Old flag sprites are detached before new ones are attached, so repeated calls leave no
		// stale flags; an id of -1 leaves the slot empty.
		for (int i = 0; i < 15; i++) {
			if (mCupFlags[i] != null) {
				scene.detachChild(mCupFlags[i]);
				mCupFlags[i] = null;
			}
			int flagId = Preferences.mCupFlagsId[i];
			if (flagId != -1) {
				mCupFlags[i] = new AnimatedSprite(0, 0, mPlayerTextureRegion.clone());
				mCupFlags[i].setCurrentTileIndex(Preferences.FLAG_MAP[flagId][3], Preferences.FLAG_MAP[flagId][4]);
				mCupFlags[i].setSize(Preferences.CUP_FLAG_SIZE, Preferences.CUP_FLAG_SIZE);
				scene.attachChild(mCupFlags[i]);
			} else {
				mCupFlags[i] = null;
			}
		}
	}

	/**
	 * Counts the menu entry, clears both chosen countries to -1 so the pane clicks start a fresh
	 * pick, then shows the screen saved in Preferences.mCurrentMenu.
	 */
	@Override
	public void onResumeGame() {
		Preferences.mEnterMenuCount++;

		Preferences.mPlayer1Country = -1;
		Preferences.mPlayer2Country = -1;
		showMenu();
		super.onResumeGame();
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
	}

	/**
	 * Back on the main menu finishes the activity and ends the process, on settings it returns to
	 * mSettingsPreMenu, and on any other screen it goes to the main menu. The default label sits
	 * before case 3, but Java still jumps to case 3 for the value 3.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (Preferences.mCurrentMenu) {
			case 1:
				this.finish();
				System.exit(0);
				break;
			default:
				mSelect.play();
				showMenu1();
				break;
			case 3:
				mSelect.play();
				showMenu(mSettingsPreMenu);
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides every screen built so far and removes its touch areas, so that only the screen shown
	 * next receives touches; labels attached as children are hidden through their hidden parent.
	 */
	void hideAll() {
		Scene scene = mEngine.getScene();

		if (Menu1Created) {
			mCaption.setVisible(false);
			mSoundOn.setVisible(false);
			mSoundOff.setVisible(false);
			mOnePlayer.setVisible(false);
			mTwoPlayer.setVisible(false);
			mArcade.setVisible(false);
			mCup.setVisible(false);
			mSettings1.setVisible(false);
			mBuy1.setVisible(false);
			scene.unregisterTouchArea(mCaption);
			scene.unregisterTouchArea(mSoundOn);
			scene.unregisterTouchArea(mSoundOff);
			scene.unregisterTouchArea(mOnePlayer);
			scene.unregisterTouchArea(mTwoPlayer);
			scene.unregisterTouchArea(mArcade);
			scene.unregisterTouchArea(mCup);
			scene.unregisterTouchArea(mSettings1);
			scene.unregisterTouchArea(mBuy1);
		}

		if (Menu2Created) {
			mPlayer1Pane.setVisible(false);
			mPlayer2Pane.setVisible(false);
			scene.unregisterTouchArea(mPlayer1Pane);
			scene.unregisterTouchArea(mPlayer2Pane);
			mPlayerText1.setVisible(false);
			mPlayerText2.setVisible(false);
			mPlayerTextComputer.setVisible(false);
		}

		if (Menu3Created) {
			mOk3.setVisible(false);
			scene.unregisterTouchArea(mOk3);
			mVersionText3.setVisible(false);
			for (int i = 0; i < mEmpty3.length; i++) {
				mEmpty3[i].setVisible(false);
				scene.unregisterTouchArea(mEmpty3[i]);
			}
			for (Text t : mSettingTexts) {
				t.setVisible(false);
			}
		}

		if (Menu4Created) {
			mTextTitle4.setVisible(false);
			for (int i = 0; i < mLevelButton4.length; i++) {
				mLevelButton4[i].setVisible(false);
				scene.unregisterTouchArea(mLevelButton4[i]);
			}
		}

		// Flag slots can be null, so only existing flags are hidden.
		if (Menu5Created) {
			for (int i = 0; i < 15; i++) {
				if (mCupFlags[i] != null)
					mCupFlags[i].setVisible(false);
			}
			for (int i = 0; i < 26; i++) {
				mCupLine[i].setVisible(false);
			}
			mStart5.setVisible(false);
			mSettings5.setVisible(false);
			mReset5.setVisible(false);
			scene.unregisterTouchArea(mStart5);
			scene.unregisterTouchArea(mSettings5);
			scene.unregisterTouchArea(mReset5);
			mTextWin5.setVisible(false);
			mTextLoose5.setVisible(false);
		}
	}

	/**
	 * Builds the main menu if needed and shows it; the sound setting counts as on while it has
	 * never been stored.
	 */
	void showMenu1() {
		hideAll();
		createMenu1();

		Scene scene = mEngine.getScene();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean soundEnabled = settings.getBoolean("SoundEnabled", true);

		if (soundEnabled) {
			mSoundOn.setVisible(true);
			scene.registerTouchArea(mSoundOn);
		} else {
			mSoundOff.setVisible(true);
			scene.registerTouchArea(mSoundOff);
		}

		mCaption.setVisible(true);
		mOnePlayer.setVisible(true);
		mTwoPlayer.setVisible(true);
		mArcade.setVisible(true);
		mCup.setVisible(true);
		mSettings1.setVisible(true);

		// The buy button appears and takes touches only while no license is held.
		if (!Preferences.HasLicense(this)) {
			mBuy1.setVisible(true);
			scene.registerTouchArea(mBuy1);
		}

		scene.registerTouchArea(mOnePlayer);
		scene.registerTouchArea(mTwoPlayer);
		scene.registerTouchArea(mArcade);
		scene.registerTouchArea(mCup);
		scene.registerTouchArea(mSettings1);

		Preferences.mCurrentMenu = 1;
	}

	/**
	 * Shows both country panes; every child is reset to opaque white, which undoes the dimming
	 * from a previous pick, and both panes take touches again.
	 */
	void showMenu2() {
		hideAll();
		createMenu2();

		Scene scene = mEngine.getScene();

		mPlayerText1.setVisible(true);

		// A player count of 1 labels the right pane as the computer.
		if (Preferences.mPlayerCount == 1) {
			mPlayerTextComputer.setVisible(true);
		} else {
			mPlayerText2.setVisible(true);
		}

		int c1 = mPlayer1Pane.getChildCount();
		for (int i = 0; i < c1; i++) {
			mPlayer1Pane.getChild(i).setColor(1, 1, 1, 1);
		}

		int c2 = mPlayer2Pane.getChildCount();
		for (int i = 0; i < c2; i++) {
			mPlayer2Pane.getChild(i).setColor(1, 1, 1, 1);
		}

		mPlayer1Pane.setVisible(true);
		mPlayer2Pane.setVisible(true);
		scene.registerTouchArea(mPlayer1Pane);
		scene.registerTouchArea(mPlayer2Pane);

		Preferences.mCurrentMenu = 2;
	}

	/**
	 * Shows settings. A button that is locked without a license shows only "$"; any other button
	 * shows its enabled label when the stored value, or the default, equals its own value, and its
	 * disabled label otherwise. Every button is registered, so a locked one still opens the
	 * purchase dialog.
	 */
	void showMenu3() {
		hideAll();
		createMenu3();

		Scene scene = mEngine.getScene();

		// The promo code button is offered only without a license.
		if (!Preferences.HasLicense(this)) {
			mOk3.setVisible(true);
			scene.registerTouchArea(mOk3);
		}
		mVersionText3.setVisible(true);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		for (int i = 0; i < mEmpty3.length; i++) {
			mEmpty3[i].setVisible(true);
			scene.registerTouchArea(mEmpty3[i]);
			if (IsSetupEnabled(i)) {
				mTextSettingButtonsBuy[i].setVisible(false);
				int value = settings.getInt(SETTING_BUTTON_KEYS[i], SETTING_BUTTON_DEFAULTS[i]);
				if (value == SETTING_BUTTON_VALUES[i]) {
					mTextSettingButtonsEnabled[i].setVisible(true);
					mTextSettingButtonsDisabled[i].setVisible(false);
				} else {
					mTextSettingButtonsEnabled[i].setVisible(false);
					mTextSettingButtonsDisabled[i].setVisible(true);
				}
			} else {
				mTextSettingButtonsBuy[i].setVisible(true);
			}
		}
		for (Text t : mSettingTexts) {
			t.setVisible(true);
		}

		Preferences.mCurrentMenu = 3;
	}

	/**
	 * Shows the level grid after createMenu4 has re-evaluated its buttons, so each face matches
	 * the stored counts and the license.
	 */
	void showMenu4() {
		hideAll();
		createMenu4();

		Scene scene = mEngine.getScene();

		mTextTitle4.setVisible(true);
		for (int i = 0; i < mLevelButton4.length; i++) {
			mLevelButton4[i].setVisible(true);
			// Buttons with an empty label, the locked levels, stay untouchable.
			if (!mLevelButton4Text[i].getText().equals("")) {
				scene.registerTouchArea(mLevelButton4[i]);
			}
			mLevelButton4Text[i].setVisible(true);

		}

		Preferences.mCurrentMenu = 4;
	}

	/**
	 * Loads the saved cup first; its result decides below whether Start, a result caption or the
	 * country picker appears.
	 */
	void showMenu5() {
		boolean load = Preferences.LoadCup(this);

		hideAll();
		createMenu5();

		Scene scene = mEngine.getScene();

		for (int i = 0; i < 15; i++) {
			if (mCupFlags[i] != null) {
				float[] pos = Preferences.GetCupPosition(i);
				// Each flag is centred on its bracket position by subtracting half of
				// CUP_FLAG_SIZE.
				mCupFlags[i].setPosition(pos[0] - Preferences.CUP_FLAG_SIZE / 2, pos[1] - Preferences.CUP_FLAG_SIZE / 2);
				mCupFlags[i].setVisible(true);
			}
		}

		for (int i = 0; i < 26; i++) {
			mCupLine[i].setVisible(true);
		}

		// While mCupStep is below 3 a match remains and Start is offered; from step 3 on, the win
		// caption shows when slots 0 and 14 hold the same flag id and the lose caption shows
		// otherwise.
		if (load && Preferences.mCupStep < 3) {
			mStart5.setVisible(true);
			scene.registerTouchArea(mStart5);
		} else if (load) {
			if (Preferences.mCupFlagsId[0] == Preferences.mCupFlagsId[14]) {
				mTextWin5.setVisible(true);
			} else {
				mTextLoose5.setVisible(true);
			}
		}

		mReset5.setVisible(true);
		scene.registerTouchArea(mReset5);

		// Without a saved cup the country picker opens; picking a country starts a cup and calls
		// showMenu5 again.
		if (!load) {
			selectPlayer();
		}

		Preferences.mCurrentMenu = 5;
	}

	/**
	 * Drags a pane vertically by the scroll delta. Its y is kept at or below 0, so no gap opens
	 * above it, and at or above -(PANE_HEIGHT - screen height); with a screen height of 540 the
	 * range is -2859 to 0.
	 */
	@Override
	public void onScroll(ScrollClickDetector detector, TouchEvent touchEvent, float deltaX, float deltaY) {

		if (detector == mPlayer1ScrollClickDetector) {
			float y = mPlayer1Pane.getY() + deltaY;
			float my = (PANE_HEIGHT - Preferences.Height()) * -1.0f;
			if (y > 0) {
				y = 0;
			}
			if (y < my) {
				y = my;
			}
			mPlayer1Pane.setPosition(mPlayer1Pane.getX(), y);
		} else if (detector == mPlayer2ScrollClickDetector) {
			float y = mPlayer2Pane.getY() + deltaY;
			float my = (PANE_HEIGHT - Preferences.Height()) * -1.0f;
			if (y > 0) {
				y = 0;
			}
			if (y < my) {
				y = my;
			}
			mPlayer2Pane.setPosition(mPlayer2Pane.getX(), y);
		}
	}

	/**
	 * Dispatches a finished click by comparing the detector with each field; settings and level
	 * buttons are found by scanning their detector arrays, and only while their own screen is
	 * current.
	 */
	@Override
	public void onClick(ClickDetector detector, TouchEvent touchEvent) {
		if (detector == mSoundClickDetector) {
			// Flips the stored sound flag, which counts as on while unset, and redraws the main
			// menu so the other sound sprite shows.
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			final boolean soundEnabled = settings.getBoolean("SoundEnabled", true);

			SharedPreferences.Editor edit = settings.edit();
			edit.putBoolean("SoundEnabled", !soundEnabled);
			edit.commit();
			mSelect.play();
			showMenu1();
		} else if (detector == mOnePlayerClickDetector) {
			mSelect.play();
			Preferences.mPlayerCount = 1;
			showMenu2();
		} else if (detector == mTwoPlayerClickDetector) {
			mSelect.play();
			Preferences.mPlayerCount = 2;
			showMenu2();
		} else if (detector == mSettingsClickDetector1) {
			mSelect.play();
			mSettingsPreMenu = 1;
			showMenu3();
		} else if (detector == mArcadeClickDetector) {
			mSelect.play();
			showMenu4();
		} else if (detector == mCupClickDetector) {
			mSelect.play();
			showMenu5();
		} else if (detector == mBuy1ClickDetector) {
			mSelect.play();
			Purchase();
		} else if (detector == mStartClickDetector5) {
			mSelect.play();
			// Start plays the next cup match: step 0 pairs bracket slots 0 and 1, step 1 pairs
			// slots 8 and 9, and step 2 pairs slots 12 and 13. Start is registered only while
			// mCupStep is below 3.
			int id1 = -1;
			int id2 = -1;
			switch (Preferences.mCupStep) {
			case 0:
				id1 = Preferences.mCupFlagsId[0];
				id2 = Preferences.mCupFlagsId[1];
				break;
			case 1:
				id1 = Preferences.mCupFlagsId[8];
				id2 = Preferences.mCupFlagsId[9];
				break;
			case 2:
				id1 = Preferences.mCupFlagsId[12];
				id2 = Preferences.mCupFlagsId[13];
				break;
			}
			// The country number comes from the flag's tile as column + row * 3, so a flag at
			// column 2, row 4 gives 14. Game mode 1 marks a cup match, and request code 100 brings
			// its result to onActivityResult.
			Preferences.mPlayer1Country = Preferences.FLAG_MAP[id1][3] + Preferences.FLAG_MAP[id1][4] * 3;
			Preferences.mPlayer2Country = Preferences.FLAG_MAP[id2][3] + Preferences.FLAG_MAP[id2][4] * 3;
			Preferences.mGameMode = 1;
			Intent intent = new Intent(getApplication(), Game.class);
			startActivityForResult(intent, 100);
		} else if (detector == mResetClickDetector5) {
			mSelect.play();
			selectPlayer();
		} else if (detector == mOk3ClickDetector) {
			mSelect.play();

			enterPromoCode();
		} else {
			if (Preferences.mCurrentMenu == 3) {
				for (int i = 0; i < mEmpty3ClickDetector.length; i++) {
					if (detector == mEmpty3ClickDetector[i]) {
						mSelect.play();
						// An allowed setting is stored and the screen redrawn so the lit label
						// moves; a locked setting opens the purchase dialog instead.
						if (IsSetupEnabled(i)) {
							SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt(SETTING_BUTTON_KEYS[i], SETTING_BUTTON_VALUES[i]);
							editor.commit();
							showMenu3();
						} else {
							Purchase();
						}
						break;
					}
				}
			} else if (Preferences.mCurrentMenu == 4) {
				for (int i = 0; i < 15; i++) {
					if (detector == mLevelButton4ClickDetector[i]) {
						mSelect.play();
						// An enabled level is stored in Preferences.mLevel and played in the Level
						// activity under request code 100; any other level opens the purchase
						// dialog.
						if (Preferences.IsLevelEnabled(this, i)) {
							Preferences.mLevel = i;
							Intent intent = new Intent(getApplication(), Level.class);
							startActivityForResult(intent, 100);
						} else {
							Purchase();
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Opens a single-choice dialog of country names ordered by their position resources; slots
	 * start as empty strings, so a position no entry uses shows as a blank row.
	 */
	private void selectPlayer() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.setting_country);

		String[] flags = new String[33];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = "";
		}
		for (int i = 0; i < flags.length; i++) {
			String t = getString(Preferences.FLAG_MAP[i][1]);
			int pos = Integer.parseInt(getString(Preferences.FLAG_MAP[i][2]));
			flags[pos] = t;
		}

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
		for (int i = 0; i < flags.length; i++) {
			arrayAdapter.add(flags[i]);
		}

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ArrayAdapter item ids are list positions, so the id is matched against each
				// entry's position resource to find the flag index; Preferences.InitCup then
				// starts a cup with that index and the cup screen is shown again.
				long id = arrayAdapter.getItemId(which);

				for (int i = 0; i < 33; i++) {
					int pos = Integer.parseInt(getString(Preferences.FLAG_MAP[i][2]));
					if (pos == id) {
						mSelect.play();
						Preferences.InitCup(Menu.this, i);
						showMenu5();
					}
				}
			}
		});

		// Cancel closes the dialog without starting a cup.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Menu.this.mSelect.play();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Asks for a promo code and compares it, ignoring case, with the fixed code; a match grants
	 * the promo license and confirms in a second dialog, while any other input closes without a
	 * message.
	 */
	private void enterPromoCode() {
		final EditText input = new EditText(this);

		new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.setting_promocode).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (input.getText().toString().equalsIgnoreCase("all4free")) {
							mSelect.play();
							ActivateLicense(LICENSE_PROMO_KEY);

							new AlertDialog.Builder(Menu.this).setIcon(R.drawable.icon).setTitle(R.string.setting_promocode)
									.setMessage(R.string.setting_promocode_confirmation)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											mSelect.play();
										}
									}).show();
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mSelect.play();
			}
		}).show();
	}

	/**
	 * Picks a country in a pane. The touched row is the touch y minus the pane y, divided by
	 * FLAG_HEIGHT, so with the pane at -250 a touch at 180 gives row 4. Children whose own y falls
	 * in that row, here a flag at 429 and its name at 450, stay lit, and all others are dimmed to
	 * 0.1.
	 */
	@Override
	public void onClick(ScrollClickDetector detector, TouchEvent touchEvent) {

		if (detector == mPlayer1ScrollClickDetector) {
			int c = mPlayer1Pane.getChildCount();
			for (int i = 0; i < c; i++) {
				int iElm = (int) ((mPlayer1Pane.getChild(i).getY()) / FLAG_HEIGHT);
				int iSel = (int) ((touchEvent.getY() - mPlayer1Pane.getY()) / FLAG_HEIGHT);
				// For the touched row, the country number comes from the entry whose position
				// resource equals the row, as column + row * 3 of its tile.
				if (iElm == iSel) {
					for (int j = 0; j < 33; j++) {
						int a = Integer.parseInt(getString(Preferences.FLAG_MAP[j][2]));
						if (a == iSel) {
							Preferences.mPlayer1Country = Preferences.FLAG_MAP[j][3] + Preferences.FLAG_MAP[j][4] * 3;
							break;
						}
					}
				} else {
					mPlayer1Pane.getChild(i).setColor(0.1f, 0.1f, 0.1f, 0.1f);
				}
			}
			Scene scene = mEngine.getScene();
			// The pane stops taking touches, so the pick holds until showMenu2 registers it again.
			scene.unregisterTouchArea(mPlayer1Pane);

			mSelect.play();
		} else if (detector == mPlayer2ScrollClickDetector) {
			int c = mPlayer2Pane.getChildCount();
			for (int i = 0; i < c; i++) {
				int iElm = (int) ((mPlayer2Pane.getChild(i).getY()) / FLAG_HEIGHT);
				int iSel = (int) ((touchEvent.getY() - mPlayer2Pane.getY()) / FLAG_HEIGHT);
				if (iElm == iSel) {
					for (int j = 0; j < 33; j++) {
						int a = Integer.parseInt(getString(Preferences.FLAG_MAP[j][2]));
						if (a == iSel) {
							Preferences.mPlayer2Country = Preferences.FLAG_MAP[j][3] + Preferences.FLAG_MAP[j][4] * 3;
							break;
						}
					}
				} else {
					mPlayer2Pane.getChild(i).setColor(0.1f, 0.1f, 0.1f, 0.1f);
				}
			}
			Scene scene = mEngine.getScene();
			scene.unregisterTouchArea(mPlayer2Pane);

			mSelect.play();
		}

		if (Preferences.mPlayer1Country >= 0 && Preferences.mPlayer2Country >= 0) {
			// Once both countries are set, a half-second timer that fires once calls onTimePassed
			// to start the match.
			mUpdateHandler = new TimerHandler(0.5f, this);
			mEngine.registerUpdateHandler(mUpdateHandler);
		}
	}

	private TimerHandler mUpdateHandler;

	/**
	 * Starts a regular match, game mode 0, under request code 100.
	 */
	@Override
	public void onTimePassed(final TimerHandler pTimerHandler) {
		Preferences.mGameMode = 0;
		Intent intent = new Intent(getApplication(), Game.class);
		startActivityForResult(intent, 100);
	}

	/**
	 * A finished game or level returns the screen to show as its result code; it is stored and the
	 * activity recreated, so onResumeGame shows that screen. Request 1001 carries the billing
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 100:
			Preferences.mCurrentMenu = resultCode;
			recreate();
			break;
		case 1001:
			ProcessPruchase(resultCode, data);
		}
	}

	private void showMenu() {
		showMenu(Preferences.mCurrentMenu);
	}

	/**
	 * Screen numbers outside 1 to 5 show nothing.
	 */
	private void showMenu(int menu) {
		switch (menu) {
		case 1:
			showMenu1();
			break;
		case 2:
			showMenu2();
			break;
		case 3:
			showMenu3();
			break;
		case 4:
			showMenu4();
			break;
		case 5:
			showMenu5();
			break;
		}
	}

	/**
	 * With a license every settings button works; without one only buttons 2, 5, 8 and 11,
	 * labelled 10, 5:00, 3 and L, work.
	 */
	private boolean IsSetupEnabled(int setup) {
		return (Preferences.HasLicense(this) || setup == 2 || setup == 5 || setup == 8 || setup == 11);
	}

	/**
	 * Replaces the default content view with a FrameLayout that holds the render surface, so an ad
	 * banner can be laid over it at bottom centre.
	 */
	@Override
	protected void onSetContentView() {
		this.mFrameLayout = new FrameLayout(this);
		final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);

		final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) super.createSurfaceViewLayoutParams());

		this.mFrameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

		// Without a license a smart banner is added, and the banner and the interstitial both load
		// the same request.
		if (!Preferences.HasLicense(this)) {
			mAdView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			mAdView.refreshDrawableState();
			mAdView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			AdRequest adRequest = new AdRequest();
			mAdView.loadAd(adRequest);
			mInterstitialAds.loadAd(adRequest);
			this.mFrameLayout.addView(mAdView, adViewLayoutParams);
		}

		this.setContentView(this.mFrameLayout, frameLayoutLayoutParams);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		// do nothing
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// do nothing
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// do nothing
	}

	@Override
	public void onPresentScreen(Ad ad) {
		// do nothing
	}

	/**
	 * onLoadEngine sets this activity as the interstitial's listener, so the interstitial is shown
	 * as soon as it has loaded.
	 */
	@Override
	public void onReceiveAd(Ad ad) {
		if (mInterstitialAds.isReady()) {
			mInterstitialAds.show();
		}
	}

	/**
	 * Billing service binder; it is null until onServiceConnected sets it and null again after a
	 * disconnect.
	 */
	public IInAppBillingService mService;
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// On connection the binder is wrapped, and CheckPurchaseTask runs with this activity.
			mService = IInAppBillingService.Stub.asInterface(service);
			new CheckPurchaseTask(Menu.this).execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binds to the in-app billing service by explicit package; the connection is released in
		// onDestroy.
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Each call adds 5 to mCheat; when the counter equals 27 the promo license is granted,
	 * otherwise a donate message built from string resources is shown, and its positive button
	 * starts the purchase.
	 */
	private void Purchase() {
		mCheat += 5;

		if (mCheat == 27) {
			ActivateLicense(LICENSE_PROMO_KEY);
		} else {
			StringBuilder st = new StringBuilder();
			st.append("\n");
			st.append(getString(R.string.donate1));
			st.append("\n");
			st.append(getString(R.string.donate2));
			st.append("\n");
			st.append("\n");
			st.append(getString(R.string.donate3));
			st.append("\n - ");
			st.append(getString(R.string.donate4));
			st.append("\n - ");
			st.append(getString(R.string.donate5));
			st.append("\n - ");
			st.append(getString(R.string.donate6));
			st.append("\n");
			st.append("\n");
			st.append(getString(R.string.donate9));
			st.append("\n");

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(getString(R.string.app_name))
					.setMessage(st)
					.setPositiveButton(getString(R.string.donate8), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							PurchaseExecute();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}

	private void PurchaseExecute() {
		try {
			String SKU_FULL = "full_version";
			// Requests a buy intent for the "full_version" in-app item with billing API version 3
			// and a random UUID as payload, then launches it with request code 1001. Any failure,
			// including mService still being null, is logged and dropped.
			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), SKU_FULL, "inapp", UUID.randomUUID().toString());
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
		} catch (Exception ex) {
			Log.e("FingerHockey", "Purchase: " + ex.getMessage());
		}
	}

	/**
	 * Only a RESULT_OK purchase is read: the INAPP_PURCHASE_DATA JSON is parsed, and a productId
	 * of "full_version" grants the full license; a parse error is logged.
	 */
	private void ProcessPruchase(final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			try {
				JSONObject jo = new JSONObject(purchaseData);
				String sku = jo.getString("productId");
				if ("full_version".equals(sku)) {
					ActivateLicense(LICENSE_KEY);
				}
			} catch (JSONException ex) {
				Log.e("FingerHockey", "ProcessPurchase: " + ex.getMessage());
			}
		}
	}

	/**
	 * Stores the license flag, removes the ad banner and re-shows the current screen, so buy
	 * buttons, "$" labels and locked settings update at once.
	 */
	public void ActivateLicense(String licenseType) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(licenseType, true);
		edit.commit();

		mFrameLayout.removeView(mAdView);

		showMenu();
	}

	/**
	 * Clears only the purchase flag; the promo flag stays set, and neither the screen nor the ads
	 * are refreshed here.
	 */
	public void DeactivateLicense() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean(LICENSE_KEY, false);
		edit.commit();
	}
}
