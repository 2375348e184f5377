/*
 * Holds an axis-aligned box from MinX to MaxX and MinY to MaxY, filled by Goal.calcBorder and read
 * by Game.checkGoal; the no-argument form starts at zero.
 */
package com.Lordevo.FingerHockey;

public class GoalBorder {
	// ===========================================================
	// Fields
	// ===========================================================

	public float MinX;
	public float MaxX;
	public float MinY;
	public float MaxY;

	// ===========================================================
	// Constructor
	// ===========================================================

	public GoalBorder() {
		this.MinX = 0;
		this.MaxX = 0;
		this.MinY = 0;
		this.MaxY = 0;
	}

	public GoalBorder(final float fMinX, final float fMaxX, final float fMinY, final float fMaxY) {
		this.MinX = fMinX;
		this.MaxX = fMaxX;
		this.MinY = fMinY;
		this.MaxY = fMaxY;
	}
}
