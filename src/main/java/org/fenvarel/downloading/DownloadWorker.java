/*
 * Fetches one part of a download on its own thread. The constructor counts the worker into
 * task.workers, run holds a pool permit while download fetches the bytes, and a worker whose part
 * ends with 0 checks every child row under the task's lock and completes the file if all parts are
 * written. end is always called last with the result.
 */
package org.fenvarel.downloading;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches one part of a download: its child row says from where (rangeEnd) to where (lastByte),
 * and the bytes go to the same place in the .dat file. The worker that ends the last part
 * completes the download.
 */
class DownloadWorker extends Thread {
	final DownloadService service;
	final DownloadTask task;
	final int segIndex;
	final Semaphore pool;
	final int segCount;
	/** Null when the file has to be made again. */
	String path;

	DownloadWorker(DownloadService service, DownloadTask task, int segIndex, Semaphore pool,
			int segCount, String path) {
		this.service = service;
		this.task = task;
		this.segIndex = segIndex;
		this.pool = pool;
		this.segCount = segCount;
		this.path = path;
		// Counted when built, not when run, so a task whose workers are still waiting for a permit
		// already shows as busy.
		synchronized (task) {
			task.workers++;
		}
	}

	@Override
	public void run() {
		int result;
		// Waits for a permit without reacting to interrupts; the finally returns the permit
		// whatever download does.
		pool.acquireUninterruptibly();
		try {
			result = download();
		} finally {
			pool.release();
		}
		if (result == 0) {
			// The check and the completion share the task's lock, so two workers that end together
			// cannot both rename the file.
			synchronized (task) {
				if (allDone())
					service.complete(task);
			}
		}
		service.end(task, result);
	}

	private int download() {
		String where = DownloadChildColumns.idColumn + "=? AND " + DownloadChildColumns.segmentColumn + "=?";
		String[] args = new String[] { task.id + "", segIndex + "" };
		Cursor c = service.getContentResolver().query(DownloadChildColumns.contentUri,
				new String[] { DownloadChildColumns.rangeStartColumn, DownloadChildColumns.rangeEndColumn,
						DownloadChildColumns.lastByteColumn }, where, args, null);
		if (c == null)
			return 491;
		long pos, last;
		try {
			if (!c.moveToFirst())
				return 491;
			pos = c.getLong(1);
			last = c.getLong(2);
			// With no file, storage is made anew and the part restarts at its first byte, since
			// the new file holds none of its bytes; the path is written to the row's _data.
			if (path == null) {
				StorageResult storage = FileUtils.createStorage(service, task.uri, task.fileName,
						null, null, task.mimeType, task.totalBytes);
				if (storage.statusCode == 492)
					return 492;
				path = storage.path;
				task.path = path;
				pos = c.getLong(0);
				ContentValues values = new ContentValues();
				values.put("_data", path);
				service.getContentResolver().update(
						ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id), values, null, null);
			}
		} finally {
			c.close();
		}
		if (pos > last)
			return 0;
		HttpClientWrapper httpClient = HttpClientWrapper.create(null);
		HttpGet httpGet = new HttpGet(task.uri);
		// The bounds of a Range header are inclusive: pos 1000 and last 1999 ask for 1000 bytes.
		httpGet.addHeader("Range", "bytes=" + pos + "-" + last);
		httpGet.addHeader("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");
		RandomAccessFile out = null;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// 206 is the partial reply; 200 is accepted only from byte 0, where a whole body
			// begins with the same bytes.
			if (statusCode != 206 && !(statusCode == 200 && pos == 0))
				return 494;
			InputStream in = response.getEntity().getContent();
			out = new RandomAccessFile(path, "rw");
			out.seek(pos);
			byte[] buffer = new byte[8192];
			long saved = pos;
			while (pos <= last) {
				// Capped so the part never writes past its last byte: pos 1990 and last 1999 read
				// at most 10 bytes.
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, last - pos + 1));
				if (n == -1)
					break;
				out.write(buffer, 0, n);
				pos += n;
				// Progress is stored every 64 KiB and at the end. Only a single-part download also
				// updates current_bytes, and a pause or failure is noticed only at these points.
				if (pos - saved >= 65536 || pos > last) {
					saved = pos;
					ContentValues values = new ContentValues();
					values.put(DownloadChildColumns.rangeEndColumn, pos);
					service.getContentResolver().update(DownloadChildColumns.contentUri, values, where, args);
					if (segCount == 1) {
						values = new ContentValues();
						values.put("current_bytes", pos);
						service.getContentResolver().update(
								ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id), values, null, null);
					}
					if (pos <= last && service.stopped(task))
						return 1;
				}
			}
			// A stream that ends early leaves pos at or below last and returns -1, so the part is
			// resumed later.
			return pos > last ? 0 : -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			httpGet.abort();
			httpClient.close();
		}
	}

	/** Every part of the task is written. */
	private boolean allDone() {
		Cursor c = service.getContentResolver().query(DownloadChildColumns.contentUri,
				new String[] { DownloadChildColumns.rangeEndColumn, DownloadChildColumns.lastByteColumn },
				DownloadChildColumns.idColumn + "=?", new String[] { task.id + "" }, null);
		if (c == null)
			return false;
		int count = 0;
		boolean done = true;
		while (c.moveToNext()) {
			count++;
			if (c.getLong(0) <= c.getLong(1))
				done = false;
		}
		c.close();
		// Every row must have curpos past endpos, and the row count must equal segCount, so
		// missing rows never count as done.
		return done && count == segCount;
	}
}
