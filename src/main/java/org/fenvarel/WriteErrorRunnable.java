/*
 * Runnable posted when a save fails. It shows the message and the exception through the activity's
 * showError under the "WriteError" tag; the exception is null for a full disk.
 */
package org.fenvarel;

class WriteErrorRunnable implements Runnable {
	final SaveRangeThread saver;
	final CharSequence message;
	final Exception error;

	WriteErrorRunnable(SaveRangeThread saver, CharSequence message, Exception error) {
		this.saver = saver;
		this.message = message;
		this.error = error;
	}
	public void run() {
		saver.activity.showError("WriteError", message, error);
	}
}
