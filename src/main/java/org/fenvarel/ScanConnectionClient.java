/*
 * Scans one file path once the media scanner connects, then on completion disconnects the
 * fragment's scanner, finishes the hosting activity and broadcasts a refresh intent.
 */
package org.fenvarel;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient{
	final SaveTagTask task;
	final String path;

	ScanConnectionClient(SaveTagTask task,String path){
		this.task=task;
		this.path=path;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		if(task.fragment.scanner != null)
			task.fragment.scanner.disconnect();
		((Activity) task.fragment.context).finish();				
		task.fragment.pager.sendBroadcast(new Intent("commit_recent_to_refresh_data"));
	}
	
	@Override
	public void onMediaScannerConnected() {
		task.fragment.scanner.scanFile(path, null);
	}
	
};
