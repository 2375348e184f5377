/* Stand-in for the 2D engine's EngineOptions: holds the camera, orientation and the sound and music flags. */
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final RatioResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private boolean mNeedsSound;
	private boolean mNeedsMusic;

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mFullscreen = pFullscreen;
		mScreenOrientation = pScreenOrientation;
		mResolutionPolicy = pResolutionPolicy;
		mCamera = pCamera;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public EngineOptions setNeedsSound(final boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
		return this;
	}

	public EngineOptions setNeedsMusic(final boolean pNeedsMusic) {
		mNeedsMusic = pNeedsMusic;
		return this;
	}

	public static enum ScreenOrientation {
		LANDSCAPE,
		PORTRAIT
	}
}
