/*
 * Stores the wall-clock time in milliseconds at which a MediaPlayer finishes playback into the
 * shared PlaybackTimer.lastCompletionTime.
 */
package org.fenvarel;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public synchronized void onCompletion(final MediaPlayer mp) {
    	PlaybackTimer.lastCompletionTime = System.currentTimeMillis();
    }
}
