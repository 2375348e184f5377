/* Stand-in for the 2D engine's FPSLogger: an update handler with nothing to log, since nothing draws frames. */
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	/**
	 * Logs no frame rate, unlike the engine's FPSLogger.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
