/*
 * Handles the service's messages by their what code. Code 1 advances to the next stream, code 2
 * releases the service's wake lock, and code 4 drives a volume fade-in that re-posts itself on the
 * service's pollHandler every 10 ms.
 */
package org.drarorex.fenvarel.player.service;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {
    final StreamingMediaPlaybackService service;
    float volume = 1.0f;

    PlaybackHandler(StreamingMediaPlaybackService service) {
        this.service = service;
    }
    @Override
    public void handleMessage (Message msg) {
        switch (msg.what) {
            case 1:
                service.playNextStream();
                break;
            case 2:
                service.wakeLock.release();
                break;
            case 4:
                // fade the volume in step by step
                if (!service.isStreamPlaying()) {
                    volume = 0f;
                    StreamingMediaPlaybackService.engine.setVolume(volume);
                    service.setTrackInfo(service.trackTitle, service.trackArtist, service.trackAlbum);
                    service.pollHandler.sendEmptyMessageDelayed(4, 10);
                } else {
                    // Each step adds 0.01, so a fade from 0 takes about 100 steps, roughly one
                    // second. The last value is clamped to exactly 1.0.
                    volume += 0.01f;
                    if(volume < 1.0f) {
                        service.pollHandler.sendEmptyMessageDelayed(4, 10);
                    } else {
                        volume = 1.0f;
                    }
                    StreamingMediaPlaybackService.engine.setVolume(volume);
                }
                break;
        }
    }

}
