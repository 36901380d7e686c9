/*
 * Click handler that pauses playback on the fragment it was created for, whichever view was
 * clicked.
 */
package org.fenvarel;

import android.view.View;

class PauseClickListener2 implements View.OnClickListener {
    final PlaybackFragment fragment;

    PauseClickListener2(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.pausePlayback();
    }
}
