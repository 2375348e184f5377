/* Stand-in for the 2D engine's Debug: logs errors with android.util.Log. */
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	private static final String TAG = "Engine";

	public static void e(final String pMessage, final Throwable pThrowable) {
		Log.e(TAG, pMessage, pThrowable);
	}
}
