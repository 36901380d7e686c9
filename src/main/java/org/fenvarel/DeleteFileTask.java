/*
 * Runs on a background thread to remove one download. It looks up the status row by the fragment's
 * downloadId and deletes the file named in its _data column if that is a regular file. It then
 * deletes the status row and every child row keyed to that id.
 */
package org.fenvarel;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import org.fenvarel.downloading.DownloadChildColumns;
import org.fenvarel.downloading.DownloadStatus;

class DeleteFileTask implements Runnable {
	final RemoveClickListener parent;

	DeleteFileTask(RemoveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Cursor cursor = parent.fragment.cr.query(
				Uri.parse(DownloadStatus.CONTENT_URI + "/"
						+ parent.fragment.downloadId), null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				String datapath = cursor.getString(cursor
						.getColumnIndex("_data"));
				// The path is read before the row deletes below, because the row is the only place
				// it comes from.
				cursor.close();
				if (datapath != null) {
					File file = new File(datapath);
					if (file.exists() && file.isFile()) {
						file.delete();
					}
				}
				parent.fragment.cr.delete(
						Uri.parse(DownloadStatus.CONTENT_URI + "/"
								+ parent.fragment.downloadId), null, null);
				parent.fragment.cr.delete(
						DownloadChildColumns.contentUri,
						DownloadChildColumns.idColumn + "=?", new String[] { parent.fragment.downloadId + "" });
			}
		}
	}
}
