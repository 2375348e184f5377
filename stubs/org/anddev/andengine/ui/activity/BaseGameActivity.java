/* Stand-in for the 2D engine's BaseGameActivity: creates the engine and its view, loads resources and scene on the first resume, starts and stops the engine with the activity. */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {
	// ===========================================================
	// Fields
	// ===========================================================

	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameLoaded;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// The engine options, such as fullscreen and screen orientation, are not applied to the
		// activity here, while the engine's activity applies them right after creating the engine.
		mEngine = onLoadEngine();
		onSetContentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mGameLoaded) {
			mGameLoaded = true;
			onLoadResources();
			mEngine.setScene(onLoadScene());
			onLoadComplete();
		}
		mEngine.start();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
		mEngine.stop();
	}

	public void onResumeGame() {
	}

	public void onPauseGame() {
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void onSetContentView() {
		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine);
		setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
	}

	protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
