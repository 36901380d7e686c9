/*
 * Used when a download's file no longer exists: the click deletes every DownloadsContract row
 * whose fpath equals the path exactly, without trimming it.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.DownloadsContract;

class DeleteFileListener implements DialogInterface.OnClickListener{
	final DownloadedFragment fragment;
	final String path;
	DeleteFileListener(DownloadedFragment fragment, String path){
		this.fragment = fragment;
		this.path = path;
	}
	
	/**
	 * The button index is not read, because the menu that uses this listener has only a delete
	 * item.
	 */
	public void onClick(DialogInterface dialog, int which) {
		fragment.context.getContentResolver().
            delete(DownloadsContract.contentUri,
                    "fpath = ?", new String[]{path});		
	}
}
