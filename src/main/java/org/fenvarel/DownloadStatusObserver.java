package org.fenvarel;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import org.fenvarel.downloading.DownloadStatus;
import org.drarorex.fenvarel.fetch.Logger;

class DownloadStatusObserver extends ContentObserver {
	final DownloadProgressFragment owner;
	
	public DownloadStatusObserver(DownloadProgressFragment owner,
			Handler handler) {
		super(handler);
		this.owner = owner;
	}

	/**
	 * Rereads status and control for this download. With no row, getInt throws, the error is
	 * logged, and the previous latestStatus and latestControl stay.
	 */
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor c = owner.cr.query(DownloadStatus.CONTENT_URI,
				new String[] { "status","control" }, "_id=?", new String[] { owner.downloadId + "" },
				null);
		if (c != null) {
			try {
				c.moveToFirst();
				owner.latestStatus = c.getInt(0);
				owner.latestControl=c.getInt(1);
			} catch (Exception e) {
				Logger.error("BBB", "", e);
			}
		}
		// Buttons are refreshed on a status change, and on every change while control is 1.
		if (owner.latestStatus != owner.status || owner.latestControl == 1) {
			owner.status = owner.latestStatus;
			owner.updateButtonVisibility(owner.status,owner.latestControl);
		}
		if (c != null) {
			c.close();
		}
	}
}
