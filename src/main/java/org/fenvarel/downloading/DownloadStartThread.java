/*
 * Starts or resumes one download task on a background thread. It checks the task's stored file
 * path first. If there is no free space, it reports status 492. If the file is missing,
 * DownloadThread takes over and starts fresh. An empty file is deleted. A non-empty file leads to
 * an If-Match request with the stored ETag. A non-200 answer or a request exception marks the task
 * 496 in the status table. Otherwise one DownloadWorker starts per segment, and all the workers
 * share service.workerPool.
 */
package org.fenvarel.downloading;

import android.content.ContentValues;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

class DownloadStartThread extends Thread {
    final DownloadService service;
    DownloadTask task;
    boolean restart = true;
    int threadCount;

    public DownloadStartThread(DownloadService service, DownloadTask task, boolean restart, int threadCount) {
        this.service = service;
        this.task = task;
        // The started flag is set while the thread is being constructed, before run executes.
        this.task.started = true;
        this.restart = restart;
        this.threadCount = threadCount;

    }

    @Override
    public void run() {
        service.prepare(task);

        String path = null;
        String etag = null;

        HttpClientWrapper httpClient = null;
        HttpGet httpGet = null;

        try {

            path = task.path;

            if (path != null) {

                if (FileUtils.hasSpace(path) == false) {
                    service.updateStatus(492, false, 0,
                        0, false, path, null,
                        task.mimeType, task);
                    return;
                } else {
                    File file = new File(path);
                    if (file.exists() == false) {
                        new DownloadThread(service, task, threadCount).start();
                        return;
                    }
                    // A zero-length file holds nothing to resume, so it is deleted and the workers
                    // get a null path, the same as a task that never had one.
                    if (file.length() == 0) {
                        file.delete();
                        path = null;
                    } else {
                        etag = task.etag;
                    }
                }
            }

            // Only a non-empty partial file with a stored ETag reaches here. Under HTTP, If-Match
            // makes the server refuse with 412 once the remote content has changed, and any
            // non-200 answer stops the resume.
            if (etag != null) {
                httpClient = HttpClientWrapper.create(null);
                httpGet = new HttpGet(task.uri);
                httpGet.addHeader("If-Match", etag);
                
                httpGet.addHeader("Cookie", "qqmusic_fromtag=10; qqmusic_sosokey=YOUR_SOSOKEY");//为请求头加cookie
                try {

                    HttpResponse response = httpClient.execute(httpGet);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != 200) {
                        ContentValues values = new ContentValues();
                        values.put("status", 496);
                        service.getContentResolver().update(DownloadStatus.CONTENT_URI, values, "_id=?",
                            new String[]{task.id + ""});
                        if (httpClient != null)
                            httpClient.close();

                        return;
                    }
                } catch (Exception e) {
                    ContentValues values = new ContentValues();
                    e.printStackTrace();
                    values.put("status", 496);
                    service.getContentResolver().update(DownloadStatus.CONTENT_URI, values, "_id=?",
                        new String[]{task.id + ""});
                    if (httpClient != null)
                        httpClient.close();
                    return;
                }
            }
            // Starts workers with segment indexes 0 to threadCount-1; a threadCount of 0 starts
            // none.
            for (int i = 0; i < threadCount; i++) {
                new DownloadWorker(service, task, i, service.workerPool,
                    threadCount, path).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This finally block also runs after the early returns above, so the request is
            // aborted on those paths too.
            if (httpClient != null)
                httpClient.close();
            if (httpGet != null)
                httpGet.abort();

        }
    }
}
