/* Stand-in for the 2D engine's RotationModifier: holds a duration and the rotation from and to. */
package org.anddev.andengine.entity.modifier;

public class RotationModifier implements IEntityModifier {
	private final float mDuration;
	private final float mFromRotation;
	private final float mToRotation;

	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		mDuration = pDuration;
		mFromRotation = pFromRotation;
		mToRotation = pToRotation;
	}
}
