/* Stand-in for the 2D engine's Sound: a sound effect that keeps its play state. */
package org.anddev.andengine.audio.sound;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
}
