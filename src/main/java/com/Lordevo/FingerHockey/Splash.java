/*
 * Shows a landscape splash screen through the AndEngine splash activity, which calls these
 * overrides for the gfx/splash.png image, its starting scale and its display time, then opens the
 * Menu activity.
 */
package com.Lordevo.FingerHockey;

import android.app.Activity;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.ui.activity.BaseSplashActivity;

public class Splash extends BaseSplashActivity {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final float SPLASH_SCALE_FROM = 1f;
	/**
	 * Declared as an int and widened to float by getSplashDuration; the scale starting at 1 means
	 * the image begins at its natural size.
	 */
	private static final int SPLASH_DURATION = 2;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected EngineOptions.ScreenOrientation getScreenOrientation() {
		return EngineOptions.ScreenOrientation.LANDSCAPE;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected ITextureSource onGetSplashTextureSource() {
		return new AssetTextureSource(this, "gfx/splash.png");

	}
				
	@Override
	protected float getSplashScaleFrom() {
		return SPLASH_SCALE_FROM;
	}
	@Override
	protected float getSplashDuration() {
		return SPLASH_DURATION;
	}

	@Override
	protected Class<? extends Activity> getFollowUpActivity() {
		// Menu is launched after the splash duration has passed.
		return Menu.class;
	}
}
