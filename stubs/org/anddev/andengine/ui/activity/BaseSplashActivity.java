/* Stand-in for the 2D engine's BaseSplashActivity: shows the splash source as a sprite, then after the splash duration starts the follow-up activity and finishes. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.content.Intent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSource;

public abstract class BaseSplashActivity extends BaseGameActivity {
	// ===========================================================
	// Fields
	// ===========================================================

	private ITextureSource mSplashTextureSource;
	private TextureRegion mSplashTextureRegion;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	protected abstract ScreenOrientation getScreenOrientation();

	protected abstract ITextureSource onGetSplashTextureSource();

	protected abstract float getSplashScaleFrom();

	protected abstract float getSplashDuration();

	protected abstract Class<? extends Activity> getFollowUpActivity();

	@Override
	public Engine onLoadEngine() {
		mSplashTextureSource = onGetSplashTextureSource();
		final int width = mSplashTextureSource.getWidth();
		final int height = mSplashTextureSource.getHeight();
		return new Engine(new EngineOptions(true, getScreenOrientation(), new RatioResolutionPolicy(width, height), new Camera(0, 0, width, height)));
	}

	@Override
	public void onLoadResources() {
		final Texture texture = new Texture(mSplashTextureSource.getWidth(), mSplashTextureSource.getHeight(), TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSplashTextureRegion = TextureRegionFactory.createFromSource(texture, mSplashTextureSource, 0, 0);
		mEngine.getTextureManager().loadTexture(texture);
	}

	@Override
	public Scene onLoadScene() {
		final Scene scene = new Scene();
		// getSplashScaleFrom is never called, so the sprite stays at full size, while the engine's
		// splash scales it from that value to 1 over the splash duration.
		scene.attachChild(new Sprite(0, 0, mSplashTextureRegion));
		mEngine.registerUpdateHandler(new TimerHandler(getSplashDuration(), pTimerHandler -> {
			startActivity(new Intent(this, getFollowUpActivity()));
			finish();
		}));
		return scene;
	}

	@Override
	public void onLoadComplete() {
	}
}
