/*
 * Mirrors each row of the download table in a DownloadTask and moves the rows forward. refresh
 * reads every row in _id order and picks one action per row; the threads it starts report back
 * through prepare, updateStatus, stopped, complete and end. end posts a change on the row's uri,
 * which reaches the observer registered on the whole table. The service stops itself once a
 * refresh finds nothing running or waiting.
 */
package org.fenvarel.downloading;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.fenvarel.NotificationUpdater;

/**
 * Runs the download queue: watches the mdq table, probes new rows (DownloadThread), resumes
 * paused ones (DownloadStartThread, or RetryThread for a single stream), keeps the notifications
 * current and hands finished files to DownloadReceiver with DOWNLOAD_MOVE.
 * Status codes: 190 running, 193 paused (control 1, or waiting to retry), 200 done, 4xx/49x failed.
 */
public class DownloadService extends Service {
	/** Bounds the parts fetched at the same time. */
	Semaphore workerPool = new Semaphore(8);
	/** A new row is being probed. */
	boolean busy;
	/**
	 * Kept between refreshes, so counts and flags such as workers, retryAt and moved outlive a
	 * single pass; tasks whose rows are gone are dropped at the end of refresh.
	 */
	List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private DownloadObserver observer;
	private ScannerConnection scanner;
	private NotificationUpdater notifier;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		observer = new DownloadObserver(this);
		getContentResolver().registerContentObserver(DownloadStatus.CONTENT_URI, true, observer);
		scanner = new ScannerConnection(this, this);
		scanner.connect();
		notifier = new NotificationUpdater(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		refresh();
		// START_STICKY has the system restart the service after it is killed; the intent is never
		// read, so a null one is fine.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		scanner.disconnect();
		super.onDestroy();
	}

	/**
	 * Starts what the rows ask for and sends finished ones on. Runs on the main thread.
	 */
	public void refresh() {
		Cursor c = getContentResolver().query(DownloadStatus.CONTENT_URI, null, null, null, "_id");
		if (c == null)
			return;
		List<DownloadTask> seen = new ArrayList<DownloadTask>();
		boolean active = false;
		try {
			while (c.moveToNext()) {
				long id = c.getLong(c.getColumnIndexOrThrow("_id"));
				DownloadTask task = null;
				for (DownloadTask t : tasks)
					if (t.id == id)
						task = t;
				if (task == null) {
					task = new DownloadTask();
					task.id = id;
					tasks.add(task);
				}
				seen.add(task);
				int status = c.getInt(c.getColumnIndexOrThrow("status"));
				int control = c.getInt(c.getColumnIndexOrThrow("control"));
				// A stored thread count of 0 or less still gives one thread.
				int threads = Math.max(1, c.getInt(c.getColumnIndexOrThrow("remsubtask")));
				task.uri = c.getString(c.getColumnIndexOrThrow("uri"));
				task.etag = c.getString(c.getColumnIndexOrThrow("etag"));
				task.mimeType = c.getString(c.getColumnIndexOrThrow("mimetype"));
				task.fileName = c.getString(c.getColumnIndexOrThrow("hint"));
				task.totalBytes = c.getInt(c.getColumnIndexOrThrow("total_bytes"));
				task.subtaskState = c.getInt(c.getColumnIndexOrThrow("subtask_to_one"));
				String path = c.getString(c.getColumnIndexOrThrow("_data"));
				if (status == 200) {
					// moved lets the move broadcast go out only once per task object; continue
					// keeps finished rows out of the start logic and stops them from keeping the
					// service alive.
					if (!task.moved) {
						task.moved = true;
						// E.g. "/dl/song.dat" is recorded as "/dl/song.mp3", the name that
						// complete gave the file.
						task.path = path.substring(0, path.indexOf(".dat")) + ".mp3";
						if (scanner.isConnected())
							scanner.scanDownload(c, tasks.indexOf(task));
						Intent move = new Intent("muzilla.intent.action.DOWNLOAD_MOVE",
								ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id));
						move.setClassName(this, DownloadReceiver.class.getName());
						sendBroadcast(move);
					}
					continue;
				}
				task.path = path;
				// A row with a completed code and no live worker is no longer treated as running,
				// so the branches below judge it afresh.
				if (DownloadStatus.isCompletedCode(status) && task.workers == 0)
					task.started = false;
				// The first branch that matches decides. A row that is not running, paused, failed
				// or waiting, and that has a _data path and subtaskState 0, falls through to the
				// last branch and resumes its parts.
				if (task.started || task.workers > 0 || task.done) {
					active = true;
				} else if (control == 1 || DownloadStatus.isCompletedCode(status)) {
					// paused by hand, or failed
				} else if (task.retryAt > System.currentTimeMillis()) {
					active = true;
				} else if (path == null && task.subtaskState != 1) {
					active = true;
					busy = true;
					task.started = true;
					prepare(task);
					new DownloadThread(this, task, threads).start();
				} else if (task.subtaskState == 1) {
					active = true;
					task.started = true;
					new RetryThread(this, task).start();
				} else {
					active = true;
					new DownloadStartThread(this, task, false, threads).start();
				}
			}
		} finally {
			c.close();
		}
		tasks.retainAll(seen);
		notifier.updateNotifications();
		if (!active)
			stopSelf();
	}

	/** Marks the row as running. */
	void prepare(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("status", 190);
		values.put("lastmod", System.currentTimeMillis());
		getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id),
				values, null, null);
	}

	void updateStatus(int status, boolean countRetry, int retryAfter, int redirectCount,
			boolean gotData, String path, String uri, String mimeType, DownloadTask task) {
		// Writes only the status, _data, uri, mime type and time. uri is written only when given,
		// so a null keeps the old one, while a null path or type is written as null.
		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("_data", path);
		if (uri != null)
			values.put("uri", uri);
		values.put("mimetype", mimeType);
		values.put("lastmod", System.currentTimeMillis());
		getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id),
				values, null, null);
	}

	/** "Audio/MP3; charset=x" gives "audio/mp3". */
	static String sanitize(Context context, String mimeType) {
		if (mimeType == null)
			return null;
		// Lower-casing with the English locale keeps the result the same whatever the device
		// locale is.
		mimeType = mimeType.trim().toLowerCase(Locale.ENGLISH);
		int semicolon = mimeType.indexOf(';');
		return semicolon == -1 ? mimeType : mimeType.substring(0, semicolon).trim();
	}

	/** True when the row is gone, paused, or failed: a download thread then stops. */
	boolean stopped(DownloadTask task) {
		Cursor c = getContentResolver().query(DownloadStatus.CONTENT_URI,
				new String[] { "control", "status" }, "_id=?", new String[] { task.id + "" }, null);
		if (c == null)
			return false;
		try {
			// A deleted row stops the thread, as does control 1 or a status of 400 or more; status
			// 193 with control 0, a wait for retry, does not.
			return !c.moveToFirst() || c.getInt(0) == 1 || c.getInt(1) >= 400;
		} finally {
			c.close();
		}
	}

	/** The .dat file becomes the .mp3 and the row 200; the next refresh moves it. */
	void complete(DownloadTask task) {
		File dat = new File(task.path);
		// Returns quietly once the .dat is gone, so a second call after the rename changes
		// nothing.
		if (!dat.exists())
			return;
		File mp3 = new File(task.path.substring(0, task.path.indexOf(".dat")) + ".mp3");
		// Any earlier .mp3 of that name is removed so that the rename has a free target.
		mp3.delete();
		dat.renameTo(mp3);
		ContentValues values = new ContentValues();
		values.put("status", 200);
		values.put("current_bytes", task.totalBytes);
		values.put("lastmod", System.currentTimeMillis());
		getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id),
				values, null, null);
		task.done = true;
	}

	/**
	 * A thread of the task ended with result 0 (its part is done), 1 (stopped), -1 (network
	 * failure: wait and resume) or an error status. The last one lets the queue go on.
	 */
	void end(DownloadTask task, int result) {
		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id);
		ContentValues values = new ContentValues();
		if (result == 1) {
			values.put("status", 193);
			// The control=1 filter writes 193 only if the row is still paused by hand.
			getContentResolver().update(uri, values, "control=1", null);
		} else if (result == -1) {
			// Waits 30 seconds, after which the alarm wakes the device and reaches
			// DownloadReceiver. All tasks share one PendingIntent, so a later failure's alarm
			// replaces an earlier one; control=0 leaves a row paused by hand in the meantime
			// untouched.
			task.retryAt = System.currentTimeMillis() + 30000;
			values.put("status", 193);
			getContentResolver().update(uri, values, "control=0", null);
			Intent wakeup = new Intent("muzilla.intent.action.DOWNLOAD_WAKEUP");
			wakeup.setClassName(this, DownloadReceiver.class.getName());
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
					task.retryAt, PendingIntent.getBroadcast(this, 0, wakeup, 0));
		} else if (result != 0) {
			values.put("status", result);
			getContentResolver().update(uri, values, null, null);
		}
		synchronized (task) {
			// Only the last worker resets the task: with three workers, the first two ends leave
			// the count at 2 and then 1, and return.
			if (--task.workers > 0)
				return;
			// Clamped at zero so that a count below zero does not carry into the next run.
			task.workers = 0;
			task.started = false;
		}
		getContentResolver().notifyChange(uri, null);
	}
}
