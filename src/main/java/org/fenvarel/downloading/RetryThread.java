/*
 * Runs one download task on its own thread. The constructor counts itself in task.workers; run
 * asks the service to prepare, downloads, calls complete only on result 0, and always calls end
 * with the result. download reads current_bytes from the status row, sends one GET, records
 * total_bytes and the file path, reads past the stored prefix, and writes the rest from that
 * offset. It saves progress every 64 KiB and asks the service whether the task was stopped.
 * Results are 0 done, 1 stopped, -1 short or failed, 492 no room, and 494 for a status other than
 * 200.
 */
package org.fenvarel.downloading;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches a download as one stream, without byte ranges, for servers that answer a range request
 * with 403. On resume the bytes already in the file (current_bytes) are read past, not fetched
 * again into it.
 */
class RetryThread extends Thread {
	final DownloadService service;
	final DownloadTask task;

	RetryThread(DownloadService service, DownloadTask task) {
		this.service = service;
		this.task = task;
		// The count is raised while holding the task's monitor, so it cannot interleave with other
		// code that changes workers under the same lock.
		synchronized (task) {
			task.workers++;
		}
	}

	@Override
	public void run() {
		service.prepare(task);
		int result = download();
		// complete runs only after a full download, while end runs on every outcome, including
		// stop and failure.
		if (result == 0)
			service.complete(task);
		service.end(task, result);
	}

	private int download() {
		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, task.id);
		long done = 0;
		// A null cursor or a missing row leaves done at 0, so the download starts from the first
		// byte.
		Cursor c = service.getContentResolver().query(uri, new String[] { "current_bytes" }, null, null, null);
		if (c != null) {
			if (c.moveToFirst())
				done = c.getLong(0);
			c.close();
		}
		HttpClientWrapper httpClient = HttpClientWrapper.create(null);
		HttpGet httpGet = new HttpGet(task.uri);
		httpGet.addHeader("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");
		RandomAccessFile out = null;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// Any status but 200 ends with 494 before any file is touched, and that includes a
			// redirect, because the client does not follow redirects.
			if (response.getStatusLine().getStatusCode() != 200)
				return 494;
			Header length = response.getFirstHeader("Content-Length");
			// Without a Content-Length header, totalBytes keeps whatever value it had, and both
			// the space check and the final length check use that value.
			if (length != null)
				task.totalBytes = Integer.parseInt(length.getValue());
			// A path is chosen only when the task has none, so a resumed task keeps writing into
			// its existing file.
			if (task.path == null) {
				StorageResult storage = FileUtils.createStorage(service, task.uri, task.fileName,
						null, null, task.mimeType, task.totalBytes);
				if (storage.statusCode == 492)
					return 492;
				task.path = storage.path;
			}
			ContentValues values = new ContentValues();
			values.put("_data", task.path);
			values.put("total_bytes", task.totalBytes);
			service.getContentResolver().update(uri, values, null, null);
			// A file shorter than the saved progress, for example 4000 bytes on disk against 10000
			// on record, is filled again from byte 0.
			if (new File(task.path).length() < done)
				done = 0;
			InputStream in = response.getEntity().getContent();
			byte[] buffer = new byte[8192];
			long skipped = 0;
			// The server sends the whole body, so the first done bytes are read and dropped. Each
			// read asks for at most done - skipped bytes, so reading stops exactly at the offset.
			// A body that ends first gives -1.
			while (skipped < done) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, done - skipped));
				if (n == -1)
					return -1;
				skipped += n;
			}
			out = new RandomAccessFile(task.path, "rw");
			// Writing starts at done, which keeps the stored prefix and overwrites whatever lies
			// beyond it.
			out.seek(done);
			long saved = done;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Progress is saved and a stop is noticed only each time 65536 more bytes have
				// arrived since the last save, for example at 65536 and at 131072 when resuming
				// from 0.
				if (done - saved >= 65536) {
					saved = done;
					values = new ContentValues();
					values.put("current_bytes", done);
					service.getContentResolver().update(uri, values, null, null);
					if (service.stopped(task))
						return 1;
				}
			}
			// This final save records the tail that arrived after the last 64 KiB checkpoint.
			values = new ContentValues();
			values.put("current_bytes", done);
			service.getContentResolver().update(uri, values, null, null);
			// With a known total, ending short counts as a failure, so 90000 of 100000 bytes gives
			// -1; with totalBytes at 0, any length counts as done.
			return task.totalBytes > 0 && done < task.totalBytes ? -1 : 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
			// abort releases the connection even when the body was not read to its end, for
			// example after a stop, before the client itself is closed.
			httpGet.abort();
			httpClient.close();
		}
	}
}
