/*
 * Body of the download thread that startPlayback starts: logs the URL, then runs
 * StreamingDownloader.download for it until that returns.
 */
package org.drarorex.fenvarel.player.service;

import org.drarorex.fenvarel.fetch.Logger;

class DownloadRunnable implements Runnable {
    final StreamingDownloader streamer;
    final String url ;
    DownloadRunnable(StreamingDownloader streamer,String url) {
        this.streamer = streamer;
        this.url = url;
    }

    @Override
    public void run(){
               Logger.error("BBB",url+"--------");
               streamer.download(url) ;

    }
}
