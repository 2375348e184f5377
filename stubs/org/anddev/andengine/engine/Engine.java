/* Stand-in for the 2D engine's Engine: scene, update loop on the main Looper (about 60 Hz while started), managers, vibrator and touch from the view; nothing is drawn. */
package org.anddev.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final long UPDATE_INTERVAL_MILLISECONDS = 16;

	// ===========================================================
	// Fields
	// ===========================================================

	private final Camera mCamera;
	private Scene mScene;

	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();

	private Vibrator mVibrator;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mUpdateRunnable = this::onTick;
	private boolean mRunning;
	private long mLastTickMilliseconds;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public Camera getCamera() {
		return mCamera;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMilliseconds = SystemClock.uptimeMillis();
			mHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL_MILLISECONDS);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	private void onTick() {
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - mLastTickMilliseconds) / 1000f;
		mLastTickMilliseconds = now;
		// a copy: handlers register and unregister others from inside their callbacks
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			updateHandler.onUpdate(secondsElapsed);
		}
		if (mRunning) {
			mHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL_MILLISECONDS);
		}
	}

	public void enableVibrator(final Context pContext) {
		mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate(final long[] pPattern, final int pRepeat) {
		// Before enableVibrator this throws a NullPointerException, while AndEngine's Engine
		// throws an IllegalStateException in that case.
		mVibrator.vibrate(pPattern, pRepeat);
	}

	/** Scales view pixels to scene units and hands the event to the scene. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final DisplayMetrics displayMetrics = pView.getResources().getDisplayMetrics();
		final float viewWidth = pView.getWidth() > 0 ? pView.getWidth() : displayMetrics.widthPixels;
		final float viewHeight = pView.getHeight() > 0 ? pView.getHeight() : displayMetrics.heightPixels;
		final float sceneX = mCamera.getMinX() + pMotionEvent.getX() * mCamera.getWidth() / viewWidth;
		final float sceneY = mCamera.getMinY() + pMotionEvent.getY() * mCamera.getHeight() / viewHeight;
		// The event goes straight to the scene on the calling thread, and true is returned even
		// while the engine is stopped; AndEngine's Engine instead hands it to its touch
		// controller, and only while running.
		mScene.onSceneTouchEvent(TouchEvent.obtain(sceneX, sceneY, pMotionEvent.getAction(), pMotionEvent));
		return true;
	}
}
