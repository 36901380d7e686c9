/*
 * Runs the progress polling loop. Each message with code 1 refreshes the fragment's position
 * display and queues the next tick one second later, until removeMessages(1) stops it.
 */
package org.fenvarel;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final PlaybackFragment fragment;

	ProgressHandler(PlaybackFragment containingFragment) {
		fragment = containingFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			fragment.updateProgress();
			fragment.scheduleProgress(1000);
			break;
		}
	}

}
