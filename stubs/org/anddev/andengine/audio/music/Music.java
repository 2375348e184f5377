/* Stand-in for the 2D engine's Music: a music track that keeps its play and looping state. */
package org.anddev.andengine.audio.music;

import org.anddev.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
}
