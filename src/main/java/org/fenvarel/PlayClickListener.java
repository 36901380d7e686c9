/*
 * Click handler that resumes playback on its fragment, whichever view fired the click.
 */
package org.fenvarel;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    PlayClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.resumePlayback();
    }
}
