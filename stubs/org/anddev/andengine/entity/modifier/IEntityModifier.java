/* Stand-in for the 2D engine's IEntityModifier: what an entity can register; nothing runs modifiers here. */
package org.anddev.andengine.entity.modifier;

public interface IEntityModifier {
}
