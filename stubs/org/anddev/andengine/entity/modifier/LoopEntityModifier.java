/* Stand-in for the 2D engine's LoopEntityModifier: holds the modifier it would repeat. */
package org.anddev.andengine.entity.modifier;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mEntityModifier;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifier = pEntityModifier;
	}
}
