/*
 * Background thread that writes a range of the activity's sound file to the given path and then
 * loads that file through AudioEditor. On success and on failure alike, it dismisses the progress
 * dialog and posts a result runnable to the activity's handler, so the outcome is handled on that
 * handler's thread.
 */
package org.fenvarel;

import java.io.File;

import org.drarorex.fenvarel.editer.AudioEditor;
import org.drarorex.fenvarel.editer.ProgressListener;

class SaveRangeThread extends Thread {
	final RingdroidEditActivity activity;
	final String path;
	final int startOffset;
	final int endOffset;
	final CharSequence title;
	final int flags;

	SaveRangeThread(RingdroidEditActivity activity, String path,
			int startOffset, int endOffset, CharSequence title, int flags) {
		this.activity = activity;
		this.path = path;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
		this.title = title;
		this.flags = flags;
	}

	public void run() {
		File outFile = new File(path);
		try {
			// The length is endOffset - startOffset. For example, offsets 100 and 350 write 250
			// units starting at 100.
			activity.soundFile.writeFile(outFile, this.startOffset, endOffset - startOffset);
			ProgressListener listener = new SaveProgressCallback(this);
			AudioEditor.load(path, listener);
		} catch (Exception e) {
			activity.progressDialog.dismiss();
			CharSequence errorMessage;
			// Only the exact message "No space left on device" selects the no-space text. A null
			// message or any other message gives the generic write error.
			if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
				errorMessage = activity.getResources().getText(R.string.no_space_error);
				// A full disk is reported without the exception details
				e = null;
			} else {
				errorMessage = activity.getResources().getText(R.string.write_error);
			}
			WriteErrorRunnable error = new WriteErrorRunnable(this, errorMessage, e);
			activity.handler.post(error);
			// Returning here keeps the success runnable from being posted after an error.
			return;
		}
		activity.progressDialog.dismiss();
		SaveDoneRunnable done = new SaveDoneRunnable(this, outFile);
		activity.handler.post(done);
	}
}
