/*
 * Media player completion listener that forwards the end-of-playback event to the editing activity
 * and ignores the player argument.
 */
package org.fenvarel;

import android.media.MediaPlayer;

class PlaybackCompleteListener implements android.media.MediaPlayer.OnCompletionListener {
	final RingdroidEditActivity activity;

	PlaybackCompleteListener(RingdroidEditActivity activity) {
		this.activity = activity;
	}
	public synchronized void onCompletion(MediaPlayer arg0) {
		activity.onPlaybackComplete();
	}
}
