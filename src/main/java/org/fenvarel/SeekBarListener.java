/*
 * Seek bar listener tied to a playback fragment; none of its three callbacks acts on the fragment
 * or on the bar.
 */
package org.fenvarel;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlaybackFragment fragment;

    SeekBarListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
