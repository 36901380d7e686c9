/*
 * Turns the user's drags on the local seek bar into seeks on the playback fragment.
 */
package org.fenvarel;

import android.widget.SeekBar;

/**
 * The local player's seek bar (0..1000): a move by the user seeks the playing track.
 */
class NativeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final PlaybackFragment fragment;

	NativeSeekBarListener(PlaybackFragment fragment) {
		this.fragment = fragment;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code arrives with fromUser false, so only touches cause a seek.
		if (fromUser) {
			fragment.seekTo(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
