/* Stand-in for the 2D engine's HorizontalAlign: how text lines are aligned. */
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT,
	CENTER,
	RIGHT
}
