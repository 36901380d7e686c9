/*
 * Posted by schedulePlayProgress to the main handler; running it calls that method again, which
 * keeps the progress loop going.
 */
package org.drarorex.fenvarel.player.service;

class ProgressRunnable implements Runnable {
    final StreamingDownloader streamer;
    ProgressRunnable(StreamingDownloader streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        streamer.schedulePlayProgress();

    }
}
