/* Stand-in for the 2D engine's IUpdateHandler: called by the engine with the seconds elapsed since the last update. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
