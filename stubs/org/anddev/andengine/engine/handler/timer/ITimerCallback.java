/* Stand-in for the 2D engine's ITimerCallback: told when a TimerHandler's time has passed. */
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(final TimerHandler pTimerHandler);
}
