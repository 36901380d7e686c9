package org.fenvarel;

import android.view.View;

class PauseClickListener2 implements View.OnClickListener {
    final PlaybackFragment fragment;

    PauseClickListener2(PlaybackFragment paramPlaybackFragment) {
        fragment = paramPlaybackFragment;
    }

    /**
     * Any view this is attached to pauses playback, whatever its id.
     */
    public void onClick(View paramView) {
        fragment.pausePlayback();
    }
}
