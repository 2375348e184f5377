/* Stand-in for the 2D engine's MusicManager: the engine's music owner; no audio device is opened. */
package org.anddev.andengine.audio.music;

public class MusicManager {
}
