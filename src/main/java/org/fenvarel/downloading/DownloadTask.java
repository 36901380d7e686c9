/*
 * Per-row state kept across refreshes. started and done are volatile because worker threads write
 * them while refresh reads them on the main thread, and workers is only changed under the task's
 * lock.
 */
package org.fenvarel.downloading;

/**
 * One mdq row as the download threads see it.
 */
class DownloadTask {
	long id;
	String uri;
	/** The .dat file the parts are written into. */
	String path;
	String etag;
	String mimeType;
	/** The row's hint, "title-artist". */
	String fileName;
	int totalBytes;
	/** A thread works on this task. */
	volatile boolean started;
	/** 1 once a 403 made it one stream (subtask_to_one). */
	int subtaskState;
	/** Workers alive for this task. */
	int workers;
	/** The .mp3 is made; a refresh that read the row before that must not start it again. */
	volatile boolean done;
	/** DOWNLOAD_MOVE was sent. */
	boolean moved;
	/** A network failure waits until this time (ms) before resuming. */
	long retryAt;
}
