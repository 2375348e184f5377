/* Stand-in for the 2D engine's TimerHandler: fires its callback once the given seconds have passed, then stays quiet until reset(), or fires every period with auto reset. */
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final ITimerCallback mTimerCallback;
	private float mTimerSecondsElapsed;
	private boolean mTimerCallbackTriggered;
	private boolean mAutoReset;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mTimerCallback = pTimerCallback;
	}

	public void setAutoReset(final boolean pAutoReset) {
		mAutoReset = pAutoReset;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!mTimerCallbackTriggered) {
			mTimerSecondsElapsed += pSecondsElapsed;
			if (mTimerSecondsElapsed >= mTimerSeconds) {
				if (mAutoReset) {
					mTimerSecondsElapsed -= mTimerSeconds;
				} else {
					mTimerCallbackTriggered = true;
				}
				mTimerCallback.onTimePassed(this);
			}
		}
	}

	@Override
	public void reset() {
		mTimerCallbackTriggered = false;
		mTimerSecondsElapsed = 0;
	}
}
