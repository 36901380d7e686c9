/*
 * Restarts a download by replacing its status row. It reads the current row, deletes the partial
 * file, and copies the source and tag columns into new values with control 0 and a subtask count
 * taken from preferences. It then removes the old row and its child rows and inserts the new one.
 * The activity is finished and the cursor closed whether or not this succeeds.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.fenvarel.downloading.DownloadChildColumns;
import org.fenvarel.downloading.DownloadStatus;
import org.drarorex.fenvarel.fetch.Logger;

class RestartClickListener implements View.OnClickListener {
	final DownloadProgressFragment fragment;

	RestartClickListener(DownloadProgressFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContentValues values = new ContentValues();
		Cursor cursor = fragment.cr.query(
				Uri.parse(DownloadStatus.CONTENT_URI + "/"
						+ fragment.downloadId), null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				try {
					String datapath = cursor.getString(cursor
							.getColumnIndex("_data"));
					if (datapath != null) {
						File file = new File(datapath);
						if (file.exists() && file.isFile()) {
							file.delete();
						}
					}

					values.put("uri",
							cursor.getString(cursor
									.getColumnIndex("uri")));
					values.put("hint",
							cursor.getString(cursor
									.getColumnIndex("hint")));
					values.put("mimetype",
							cursor.getString(cursor
									.getColumnIndex("mimetype")));
					values.put("control", 0);
					values.put("title", cursor
							.getString(cursor
									.getColumnIndex("title")));
					values.put("artist", cursor
							.getString(cursor
									.getColumnIndex("artist")));
					values.put("album", cursor
							.getString(cursor
									.getColumnIndex("album")));
					// Parsed before any delete, so a non-numeric threadnum preference throws into
					// the catch and leaves the old row and child rows in place; the default "2"
					// gives two subtasks.
					int newSubTaskCount = Integer.parseInt(fragment.prefs
							.getString("threadnum", "2"));
					values.put("remsubtask",
							newSubTaskCount);
					fragment.cr.delete(
							Uri.parse(DownloadStatus.CONTENT_URI + "/"
									+ fragment.downloadId), null, null);
					fragment.cr.delete(
							DownloadChildColumns.contentUri,
							DownloadChildColumns.idColumn + "=?", new String[] { fragment.downloadId + "" });
					// values carries no _id column, so the id of the inserted row is chosen by the
					// provider.
					fragment.cr.insert(DownloadStatus.CONTENT_URI, values);
				} catch (Exception e) {
					Logger.error("songbox", e.toString());
				} finally {
					fragment.getActivity().finish();
					cursor.close();
				}
			}
		}
	}
}
