/*
 * Holds one shared timestamp in a static field, with no instance state.
 */
package org.fenvarel;

/**
 * When local playback last completed, in wall-clock milliseconds.
 */
class PlaybackTimer {
	static long lastCompletionTime;
}
