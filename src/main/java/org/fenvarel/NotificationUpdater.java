/*
 * Builds ongoing status-bar notifications, one per download id, for download rows with status 190
 * or 191 and control 0. updateNotifications makes two passes over those rows. Rows whose
 * remsubtask is 1 take their byte counts from the row itself. The other rows take them from the
 * row or, when subtask_to_one is not 1, from the summed child ranges. Each pass clears the shared
 * entries map, fills it from its cursor, then posts one notification per entry with a progress
 * bar, a percentage text and a broadcast to DownloadReceiver that carries the download's URI.
 */
package org.fenvarel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Iterator;

import org.fenvarel.downloading.DownloadChildColumns;
import org.fenvarel.downloading.DownloadReceiver;
import org.fenvarel.downloading.DownloadStatus;

public class NotificationUpdater {

	Context context;
	/**
	 * Keyed by the download id as a decimal string; cleared at the start of each pass and refilled
	 * from that pass's cursor.
	 */
	HashMap entries;
	public NotificationManager notificationManager;
	ContentResolver resolver;

	public NotificationUpdater(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.entries = new HashMap();
		resolver = this.context.getContentResolver();
	}

	/**
	 * Leaves every field null, so updateNotifications needs an instance made by the Context
	 * constructor.
	 */
	public NotificationUpdater() {
	}

	/**
	 * Synchronized because both passes clear and refill the same entries map; concurrent callers
	 * on one instance run one after the other.
	 */
	public synchronized void updateNotifications() {
		postDownloadNotifications();
		postSubtaskNotifications();
	}

	/**
	 * Handles rows whose remsubtask is 1, taking current_bytes and total_bytes straight from the
	 * row. A null cursor posts nothing and leaves entries as it was.
	 */
	private void postDownloadNotifications() {
		ContentResolver contentResolver = context.getContentResolver();
		// for every notification we want to post we combine it
		// with all related notifications so that we do not update
		// the same notification multiple times
		Cursor c = contentResolver.query(DownloadStatus.CONTENT_URI,
				new String[] { "_id", "title", "artist", "current_bytes",
						"total_bytes",
						"remsubtask" },
				"((status=191) OR (status=190))AND(control=0)",
				null,
				"_id");
		if (c != null) {
			// as we process cursor all Entries that we create
			// get added to this map. Once we process the cursor
			// we publish all notifications
			entries.clear();
			c.moveToFirst();
			while (!c.isAfterLast()) {

				// Column 5 is remsubtask; rows with any other value are left to
				// postSubtaskNotifications.
				if (c.getInt(5) == 1) {
					int downloadId = c.getInt(0);
					int totalBytes = c.getInt(4);
					int currentBytes = c.getInt(3);
					String title = c.getString(1);
					// A null or empty title is shown as Unknown.
					if (title == null || title.length() == 0) {
						title = "Unknown";
					}
					if (entries.containsKey(downloadId))
						((NotificationEntry) entries.get(Integer
								.toString(downloadId))).addProgress(title,
								currentBytes, totalBytes);
					else {
						NotificationEntry entry = new NotificationEntry();
						entry.downloadId = downloadId;
						entry.description = c.getString(2);
						entry.addProgress(title, currentBytes, totalBytes);
						entries.put(Integer.toString(downloadId), entry);
					}
				}
				c.moveToNext();
			}
			c.close();
			// iterate over entries now post notifications

			for (Iterator it = entries.values().iterator(); it.hasNext();) {
				NotificationEntry in = (NotificationEntry) it.next();
				Notification n = new Notification();
				n.icon = android.R.drawable.stat_sys_download;
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				// The when field receives the download id, not a clock time.
				n.when = in.downloadId;

				RemoteViews contentView = new RemoteViews(
						context.getPackageName(), R.layout.notify_downloading);
				contentView.setTextViewText(R.id.description, in.description);
				contentView.setTextViewText(R.id.title, in.title);
				// The bar is drawn as indeterminate when the entry's currentBytes is -1, which
				// addProgress stores when its currentBytes argument is zero or less.
				contentView.setProgressBar(R.id.progress_bar, in.currentBytes,
						in.totalBytes, in.currentBytes == -1);
				contentView.setTextViewText(R.id.progress_text,
						formatProgress(in.currentBytes, in.totalBytes));
				contentView.setImageViewResource(R.id.appIcon,
						android.R.drawable.stat_sys_download);
				n.contentView = contentView;
				Intent intent = new Intent(
						"muzilla.intent.action.DOWNLOAD_LIST");
				intent.setClassName(context.getPackageName(),
						DownloadReceiver.class.getName());
				// The data URI ends in the download id, so each download's PendingIntent is
				// distinct even though all of them use request code 0.
				intent.setData(Uri.parse(DownloadStatus.CONTENT_URI + "/"
						+ in.downloadId));
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				n.contentIntent = pendingIntent;
				// Any exception from notify is dropped, so the remaining entries still get posted.
				try {
					// The download id is also the notification id, so a later pass replaces this
					// notification rather than adding another.
					notificationManager.notify(in.downloadId, n);
				} catch (Exception ex) {

				}
			}
		}
	}

	/**
	 * Handles rows whose remsubtask is not 1. If subtask_to_one is 1, the byte count comes from
	 * the row. Otherwise it is the sum of rangeEnd minus rangeStart over that download's child
	 * rows: parts 0 to 300 and 500 to 700 give 300 + 200 = 500.
	 */
	private void postSubtaskNotifications() {
		// for every notification we want to post we combine it
		// with all related notifications so that we do not update
		// the same notification multiple times
		Cursor c = resolver.query(DownloadStatus.CONTENT_URI,
				new String[] { "_id", "title", "artist", "current_bytes",
						"total_bytes", "subtask_to_one",
						"remsubtask" }, "((status=191) OR (status=190))AND(control=0)", null,
				"_id");
		if (c != null) {
			// as we process cursor all Entries that we create
			// get added to this map. Once we process the cursor
			// we publish all notifications
			entries.clear();
			c.moveToFirst();
			while (!c.isAfterLast()) {
				if (c.getInt(6) != 1) {
					int downloadId = c.getInt(0);
					int totalBytes = c.getInt(4);
					int currentBytes = 0;
					String title = c.getString(1);
					if (c.getInt(5) == 1) {
						currentBytes = c.getInt(3);
					} else {
						// progress of a split download is the sum over its parts
						Cursor parts = resolver.query(DownloadChildColumns.contentUri,
								new String[] { DownloadChildColumns.rangeStartColumn, DownloadChildColumns.rangeEndColumn },
								DownloadChildColumns.idColumn + "=?",
								new String[] { "" + downloadId }, null);
						// Without a child cursor the row is skipped. The main cursor is advanced
						// here because continue jumps past the moveToNext at the end of the loop.
						if (parts == null) {
							c.moveToNext();
							continue;
						}
						int i = 0;
						while (parts.moveToNext()) {
							int rangeStart = parts.getInt(0);
							int rangeEnd = parts.getInt(1);
							currentBytes += rangeEnd - rangeStart;
							i++;
						}
						parts.close();
					}
					if (title == null || title.length() == 0) {
						title = "Unknown";
					}
					if (entries.containsKey(downloadId))
						((NotificationEntry) entries.get(Integer
								.toString(downloadId))).addProgress(title,
								currentBytes, totalBytes);
					else {
						NotificationEntry entry = new NotificationEntry();
						entry.downloadId = downloadId;
						entry.description = c.getString(2);
						entry.addProgress(title, currentBytes, totalBytes);
						entries.put(Integer.toString(downloadId), entry);
					}
				}
				c.moveToNext();
			}
			c.close();
			// iterate over entries now post notifications

			for (Iterator it = entries.values().iterator(); it.hasNext();) {
				NotificationEntry in = (NotificationEntry) it.next();
				Notification n = new Notification();
				n.icon = android.R.drawable.stat_sys_download;
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				n.when = in.downloadId;
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(), R.layout.notify_downloading);
				contentView.setTextViewText(R.id.description, in.description);
				contentView.setTextViewText(R.id.title, in.title);
				contentView.setProgressBar(R.id.progress_bar, in.currentBytes,
						in.totalBytes, in.currentBytes == -1);
				contentView.setTextViewText(R.id.progress_text,
						formatProgress(in.currentBytes, in.totalBytes));
				contentView.setImageViewResource(R.id.appIcon,
						android.R.drawable.stat_sys_download);
				n.contentView = contentView;
				Intent intent = new Intent(
						"muzilla.intent.action.DOWNLOAD_LIST");
				intent.setClassName(context.getPackageName(),
						DownloadReceiver.class.getName());
				intent.setData(Uri.parse(DownloadStatus.CONTENT_URI + "/"
						+ in.downloadId));
				// With flags 0, a matching PendingIntent that already exists is returned
				// unchanged.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent, 0);
				n.contentIntent = pendingIntent;
				// Here an exception from notify is not caught, so it leaves both the loop and the
				// method.
				notificationManager.notify(in.downloadId, n);
			}
		}
	}

	/**
	 * Returns an empty string when totalBytes is zero or less. Otherwise it returns current times
	 * 100 divided by totalBytes, truncated, plus a percent sign: totalBytes 200 and current 50
	 * give 25%. The arithmetic is in long, so current * 100 cannot overflow for int byte counts.
	 */
	private String formatProgress(long totalBytes, long current) {
		String progress = "";
		if (totalBytes <= 0) {
			// totalBytes can be -1 for streaming download
			progress = "".toString();
		} else {
			progress = Long.toString(current * 100 / totalBytes)
					+ "%";
		}
		return progress;
	}

}
