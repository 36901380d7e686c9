/*
 * Runnable posted after a save succeeds; it passes the saver's title, path and flags, together
 * with the written file, to the activity.
 */
package org.fenvarel;

import java.io.File;

class SaveDoneRunnable implements Runnable {
	final SaveRangeThread saver;
	final File file;

	SaveDoneRunnable(SaveRangeThread saver, File file) {
		this.saver = saver;
		this.file = file;
	}
	public void run() {
		saver.activity.onSaveFinished(saver.title, saver.path, file, saver.flags);
	}
}
