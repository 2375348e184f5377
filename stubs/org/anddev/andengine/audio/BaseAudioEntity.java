/* Stand-in for the 2D engine's audio entity base: keeps playing, paused and looping state; no audio device is driven. */
package org.anddev.andengine.audio;

public class BaseAudioEntity {
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		mLooping = pLooping;
	}

	public void play() {
		mPlaying = true;
		mPaused = false;
	}

	public void pause() {
		if (mPlaying) {
			mPlaying = false;
			mPaused = true;
		}
	}

	public void resume() {
		if (mPaused) {
			mPaused = false;
			mPlaying = true;
		}
	}

	public void stop() {
		mPlaying = false;
		mPaused = false;
	}
}
