package org.fenvarel;

class TextSyncRunnable implements Runnable {
	final RingdroidEditActivity activity;

	TextSyncRunnable(RingdroidEditActivity activity) {
		this.activity = activity;
	}
	public void run() {
		// Refresh the start/end fields only when the value changed and the user is not editing them
		if (activity.startPos != activity.lastDisplayedStartPos && !activity.startText.hasFocus()) {
			activity.startText.setText(activity.formatPosition(activity.startPos));
			activity.lastDisplayedStartPos = activity.startPos;
		}
		if (activity.endPos != activity.lastDisplayedEndPos && !activity.endText.hasFocus()) {
			activity.endText.setText(activity.formatPosition(activity.endPos));
			activity.lastDisplayedEndPos = activity.endPos;
		}
		// Re-posts timerRunnable every 100 ms, so the sync repeats as long as it keeps being
		// posted.
		activity.handler.postDelayed(activity.timerRunnable, 100);
	}
}
