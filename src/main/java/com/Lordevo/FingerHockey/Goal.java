/*
 * Goal is a sprite that starts hidden and is positioned by its centre. Every resize or move
 * recomputes its GoalBorder, which Game.checkGoal reads through getBorder.
 */
package com.Lordevo.FingerHockey;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Goal extends Sprite {
	// ===========================================================
	// Fields
	// ===========================================================

	GoalBorder mBorder = new GoalBorder();

	// ===========================================================
	// Constructor
	// ===========================================================

	public Goal(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion);
		this.setVisible(false);
	}


	// ===========================================================
	// Method for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void setSize(final float pWidth, final float pHeight) {
		super.setSize(pWidth, pHeight);
		// Rotation pivots on the middle, and the box is recomputed for the new size.
		this.setRotationCenter(pWidth / 2f, pHeight / 2f);
		calcBorder();
	}

	@Override
	public void setPosition(final float pMidX, final float pMidY) {
		// The arguments are the centre, converted here to the top-left corner the base stores.
		final float cX = pMidX - this.getWidth() / 2;
		final float cY = pMidY - this.getHeight() / 2;
		super.setPosition(cX, cY);
		calcBorder();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void calcBorder() {
		// The box shares the sprite's centre with width and height swapped: a 40×100 sprite at (0,
		// 0) gives MinX -30, MaxX 70, MinY 30, MaxY 70.
		this.mBorder.MinX = this.getX() + (this.getWidth() - this.getHeight()) / 2;
		this.mBorder.MaxX = this.mBorder.MinX + this.getHeight();
		this.mBorder.MinY = this.getY() + (this.getHeight() - this.getWidth()) / 2;
		this.mBorder.MaxY = this.mBorder.MinY + this.getWidth();
	}

	public GoalBorder getBorder() {
		return this.mBorder;
	}
}
