/*
 * Connects to the media scanner for one file: once the connection is up it asks player.scanner to
 * scan that file's path with no MIME type, and when a scan completes it disconnects that same
 * scanner.
 */
package org.drarorex.fenvarel.player.service;

import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

import java.io.File;

    class MediaScanClient implements MediaScannerConnectionClient {
    	final StreamingDownloader player;
    	final File file;
    	MediaScanClient(StreamingDownloader player,File file){
    		this.player = player;
    		this.file = file;
    	}
    	
    	@Override
    	public void onMediaScannerConnected() {
    		player.scanner.scanFile(file.toString(), null);
    	}

    	@Override
    	public void onScanCompleted(String path, Uri uri) {
    		if (path.equals(path)) {
    			player.scanner.disconnect();
    		}
    	}
    }
