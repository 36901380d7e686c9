/*
 * Routes clicks from the player's control views by view id to the fragment's previous, play, pause
 * and next actions, or to a play-mode switch fed with the current PlayerPager.playMode; other ids
 * do nothing.
 */
package org.fenvarel;

import android.view.View;

class PlayerControlClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    PlayerControlClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_prev:
                fragment.playPrevious();
                break;

            case R.id.btn_play:
                fragment.resumePlayback();
                break;

            case R.id.btn_pause:
                fragment.pausePlayback();
                break;

            case R.id.btn_next:
                fragment.playNext();
                break;

            case R.id.iv_playmode:
                // The mode is read from the static field at click time, not when the listener is
                // built.
                fragment.switchPlayMode(PlayerPager.playMode);
                break;

            default:
                break;
        }
    }
}
