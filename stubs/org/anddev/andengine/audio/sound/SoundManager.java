/* Stand-in for the 2D engine's SoundManager: the engine's sound owner; no audio device is opened. */
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
