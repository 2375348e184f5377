/* Stand-in for the 2D engine's Entity: position (top-left), visibility, colour, rotation, z-index, children and entity modifiers; nothing is drawn. */
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;

import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity {
	// ===========================================================
	// Fields
	// ===========================================================

	protected float mX;
	protected float mY;

	private boolean mVisible = true;

	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;

	private float mRotation;
	private float mRotationCenterX;
	private float mRotationCenterY;

	private int mZIndex;

	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	// ===========================================================
	// Constructors
	// ===========================================================

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public float getRed() {
		return mRed;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void attachChild(final Entity pEntity) {
		mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		return mChildren.remove(pEntity);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChild(final int pIndex) {
		return mChildren.get(pIndex);
	}

	/** Stable sort by z-index, lowest first. */
	public void sortChildren() {
		Collections.sort(mChildren, (pA, pB) -> Integer.compare(pA.mZIndex, pB.mZIndex));
	}

	/**
	 * Modifiers are only stored here and nothing ever advances them, so a RotationModifier never
	 * changes getRotation(), whereas AndEngine's Entity runs its modifiers on each update.
	 */
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.remove(pEntityModifier);
	}
}
