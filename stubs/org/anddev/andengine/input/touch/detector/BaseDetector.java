/* Stand-in for the 2D engine's BaseDetector: passes touch events to the detector only while it is enabled. */
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public abstract class BaseDetector {
	private boolean mEnabled = true;

	public void setEnabled(final boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		return mEnabled && onManagedTouchEvent(pSceneTouchEvent);
	}

	protected abstract boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent);
}
