/*
 * Performs the first request of a fresh download and turns it into segmented work. It sends a GET
 * with Range bytes=0- and follows up to five 301/302/303/307 redirects. On a 403 it hands the task
 * to RetryThread; other failures set status 491, 492 or 496 on the task's row. From the response
 * headers it takes the total length, MIME type, ETag and naming hints, asks
 * FileUtils.createStorage for a path, and writes these to the status row. It then inserts one
 * child row per segment and starts a DownloadWorker for each, unless child rows already exist.
 */
package org.fenvarel.downloading;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

class DownloadThread extends Thread {
	final DownloadService service;
	/**
	 * This must be positive, because the total length is divided by it to size each segment.
	 */
	int segmentCount;
	DownloadTask task;

	public DownloadThread(DownloadService service, DownloadTask task,
			int segmentCount) {
		this.service = service;
		this.task = task;
		this.segmentCount = segmentCount;
	}

	@Override
	public void run() {
		int statusCode = 0;
		String etag = null;
		// A MIME type already stored on the task takes priority; the Content-Type header is used
		// only when this value is null.
		String mimeType = DownloadService.sanitize(this.service, this.task.mimeType);
		HttpClientWrapper httpClient = HttpClientWrapper.create(null);
		HttpGet httpGet = null;
		HttpResponse response = null;

		try {// 创建一个http get请求
			httpGet = new HttpGet(task.uri);
			// Under HTTP, a server that supports ranges answers this open-ended range with 206,
			// and one that does not answers 200 with the whole body.
			httpGet.addHeader("Range", "bytes=0-");
			
			  httpGet.addHeader("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");//为请求头加cookie
		} catch (Exception e) {
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
			e.printStackTrace();
			service.workerPool.release();
			ContentValues values = new ContentValues();
			values.put("status", 491);
			service.getContentResolver().update(DownloadStatus.CONTENT_URI,
					values, "_id=?", new String[] { task.id + "" });
			return;
		}

		try {// 发送http get请求
			response = httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
			service.workerPool.release();
			ContentValues values = new ContentValues();
			values.put("status", 496);
			service.getContentResolver().update(DownloadStatus.CONTENT_URI,
					values, "_id=?", new String[] { task.id + "" });
			return;
		}

		statusCode = response.getStatusLine().getStatusCode();

		String newUri = null;
		// A 403 is not treated as a final failure. The task is flagged with subtaskState 1 and
		// with subtask_to_one in its row, RetryThread takes over, and this thread closes its
		// connection and exits.
		if (statusCode == 403) {
			RetryThread retryThread = new RetryThread(this.service, this.task);
			task.subtaskState = 1;
			task.started = true;
			// service.busy is cleared on this path, just as on the success path after the status
			// row is written.
			service.busy = false;

			ContentValues values = new ContentValues();
			values.put("subtask_to_one", 1);
			service.getContentResolver().update(DownloadStatus.CONTENT_URI,
					values, "_id=?", new String[] { task.id + "" });

			retryThread.start();
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
			return;
		} else if (statusCode >= 400) {
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
			ContentValues values = new ContentValues();
			values.put("status", 496);
			service.getContentResolver().update(DownloadStatus.CONTENT_URI,
					values, "_id=?", new String[] { task.id + "" });
			return;
		} else if (statusCode == 301 || statusCode == 302 || statusCode == 303
				|| statusCode == 307) {// redirect by setting new uri
			int redirectCount = 0;
			// Each pass resolves Location against the current task.uri, so relative redirects
			// work, and then repeats the GET. After five redirects the loop stops even if the
			// answer is still a redirect; that status then fails the 200/206 check below and the
			// task is marked 496.
			while ((statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307)
					&& redirectCount < 5) {
				Header header = response.getFirstHeader("Location");
				if (header != null) {
					try {
						URI base = new URI(task.uri);
						URI redirect = base.resolve(new URI(header.getValue()));
						newUri = redirect.toString();
					} catch (Exception e) {
						if (httpClient != null)
							httpClient.close();
						if (httpGet != null)
							httpGet.abort();
						// A Location value that cannot be parsed as a URI returns here without
						// touching the task's status row.
						return;
					}
				} else {
					// 重定向缺少Location头，无法继续
					break;
				}
				if (httpGet != null)
					httpGet.abort();
				// task.uri is rewritten so that createStorage and the uri column written below
				// both use the final address.
				task.uri = newUri;
				httpGet = new HttpGet(task.uri);
				
				httpGet.addHeader("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");//为请求头加cookie
				
				try {
					response = httpClient.execute(httpGet);
				} catch (Exception e) {
					e.printStackTrace();
					if (httpClient != null)
						httpClient.close();
					if (httpGet != null)
						httpGet.abort();
					service.workerPool.release();
					ContentValues values = new ContentValues();
					values.put("status", 496);
					service.getContentResolver().update(
							DownloadStatus.CONTENT_URI, values, "_id=?",
							new String[] { task.id + "" });
					return;
				}
				statusCode = response.getStatusLine().getStatusCode();
				redirectCount++;
			}

			if (statusCode != 200 && statusCode != 206) {
				if (httpClient != null)
					httpClient.close();
				if (httpGet != null)
					httpGet.abort();
				ContentValues values = new ContentValues();
				values.put("status", 496);
				service.getContentResolver().update(
						DownloadStatus.CONTENT_URI, values, "_id=?",
						new String[] { task.id + "" });
				return;
			}
		}

		// After redirects, the final address is requested again with the Range header, because the
		// requests inside the loop sent none. Its response replaces the one whose headers are read
		// below, and a 403 here also goes to RetryThread.
		if (newUri != null) {
			httpGet = new HttpGet(newUri);
			httpGet.addHeader("Range", "bytes=0-");
			
			httpGet.addHeader("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");//为请求头加cookie
			try {
				response = httpClient.execute(httpGet);
				statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 403) {
					task.subtaskState = 1;
					service.busy = false;
					ContentValues values = new ContentValues();
					values.put("subtask_to_one", 1);
					service.getContentResolver().update(
							DownloadStatus.CONTENT_URI, values, "_id=?",
							new String[] { task.id + "" });

					RetryThread retryThread = new RetryThread(service, task);
					task.started = true;
					retryThread.start();
					if (httpClient != null)
						httpClient.close();
					if (httpGet != null)
						httpGet.abort();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (httpClient != null)
					httpClient.close();
				if (httpGet != null)
					httpGet.abort();
				service.workerPool.release();
				ContentValues values = new ContentValues();
				values.put("status", 496);
				service.getContentResolver().update(DownloadStatus.CONTENT_URI,
						values, "_id=?", new String[] { task.id + "" });
				return;
			}
		}

		response.getFirstHeader("Tranfer-Encoding");
		boolean chunked = false;

		if (chunked) {
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
			return;
		}

		// get actual length of content, can fail
		Header cl = response.getFirstHeader("Content-Length");
		// Without a Content-Length the file cannot be split into segments, so the thread returns
		// and leaves the status row unchanged.
		if (cl == null) {
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
			return;
		}

		try {
			// A length above Integer.MAX_VALUE fails the task with 491.
			int total = Integer.parseInt(cl.getValue());
			task.totalBytes = total;
			// Integer division gives the remainder to the last segment; for example, total 10 with
			// 3 segments gives segmentSize 3 and ranges 0-2, 3-5 and 6-9.
			int segmentSize = total / segmentCount;
			String oldPath = task.path;
			String path;// 文件存储信息
			try {
				String contentDisposition = null, contentLocation = null;

				Header headerDisposition = response
						.getFirstHeader("Content-Disposition");
				if (headerDisposition != null) {
					contentDisposition = headerDisposition.getValue();

				}
				Header headerLocation = response
						.getFirstHeader("Content-Location");

				if (headerLocation != null) {
					contentLocation = headerLocation.getValue();

				}
				Header typeHeader = response.getFirstHeader("Content-Type");// 引用头读取文件类型
				if (typeHeader != null && mimeType == null) {
					mimeType = DownloadService.sanitize(this.service,
							typeHeader.getValue());
				}
				Header eTagHeader = response.getFirstHeader("ETag");
				if (eTagHeader != null)
					etag = eTagHeader.getValue();

				StorageResult sResult = null;

				// A NumberFormatException from createStorage marks the task 491; any other
				// exception is taken as a storage failure and marks 492, the same as a
				// space-shortage result.
				try {
					sResult = FileUtils.createStorage(service, task.uri,
							task.fileName, contentDisposition,
							contentLocation, mimeType, total);
				} catch (NumberFormatException e) {
					e.printStackTrace();// 数字类型可能引起的错误
					ContentValues values = new ContentValues();
					values.put("status", 491);
					service.getContentResolver().update(
							DownloadStatus.CONTENT_URI, values, "_id=?",
							new String[] { task.id + "" });
					return;
				} catch (Exception e) {
					e.printStackTrace();
					ContentValues values = new ContentValues();
					values.put("status", 492);
					service.getContentResolver().update(DownloadStatus.CONTENT_URI,values, "_id=?",
									new String[] { task.id + "" });
					if (httpClient != null)
						httpClient.close();
					if (httpGet != null)
						httpGet.abort();
					return;
				}

				if (sResult.statusCode == 492) {// 状态码492说明空间不足
					ContentValues values = new ContentValues();
					values.put("status", 492);
					service.getContentResolver().update(DownloadStatus.CONTENT_URI,values, "_id=?",
							new String[] { task.id + "" });
					if (httpClient != null)
						httpClient.close();
					if (httpGet != null)
						httpGet.abort();
					return;
				}

				path = sResult.path;
				// task.path is updated so that DownloadStartThread later finds the partial file;
				// the status row gets the same value in _data.
				task.path = sResult.path;

				ContentValues values = new ContentValues();// 更新状态数据库
				values.put("_data", path);
				if (etag != null)
					values.put("etag", etag);
				if (mimeType != null)
					values.put("mimetype", mimeType);

				service.busy = false;

				values.put("uri", task.uri);
				values.put("total_bytes", total);

				Uri uri = Uri.parse(DownloadStatus.CONTENT_URI + "/" + task.id);
				service.getContentResolver().update(uri, values, null, null);

			} finally {
				// The client and request are released once the headers are consumed; this class
				// reads no body bytes.
				if (httpClient != null)
					httpClient.close();
				if (httpGet != null)
					httpGet.abort();
			}

			// If any child row already exists for this task id, the thread returns without
			// inserting rows or starting workers, so segments are not created twice.
			Cursor cur = service.getContentResolver().query(
					DownloadChildColumns.contentUri,
					null,
					DownloadChildColumns.idColumn + "=?",
					new String[] { task.id + "" }, null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.close();
					return;
				}
				cur.close();
			}

			for (int i = 0; i < segmentCount; i++) {// 每一段都有起始，结束范围，为子线程提供信息
				ContentValues values = new ContentValues();
				values.put(DownloadChildColumns.idColumn, task.id);
				values.put(DownloadChildColumns.segmentColumn, i);
				values.put(DownloadChildColumns.rangeStartColumn, i
						* segmentSize);
				// rangeEnd starts equal to rangeStart, while lastByte holds the inclusive end of
				// the segment.
				values.put(DownloadChildColumns.rangeEndColumn, i * segmentSize);
				if (i == segmentCount - 1)
					values.put(DownloadChildColumns.lastByteColumn, total - 1);
				else {
					values.put(DownloadChildColumns.lastByteColumn, i
							* segmentSize + segmentSize - 1);
				}
				service.getContentResolver().insert(
						DownloadChildColumns.contentUri, values);
				// Each worker starts only after its own child row has been inserted.
				new DownloadWorker(service, task, i, service.workerPool,
						segmentCount, path).start();
				task.started = true;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			ContentValues values = new ContentValues();
			values.put("status", 491);
			service.getContentResolver().update(DownloadStatus.CONTENT_URI,
					values, "_id=?", new String[] { task.id + "" });
		} finally {
			if (httpClient != null)
				httpClient.close();
			if (httpGet != null)
				httpGet.abort();
		}

	}
}
