/*
 * Click handler for the scanning screen: sets the cancelled flag on the shared progress object,
 * then finishes the scanning activity.
 */
package org.fenvarel;

import android.view.View;

import org.drarorex.fenvarel.library_manager.scan.ProgressViews;

class CancelOnClick implements View.OnClickListener {
	final ScanningActivity activity;
	final ProgressViews task;

	CancelOnClick(ScanningActivity activity, ProgressViews task) {
		this.activity = activity;
		this.task = task;
	}
	public void onClick(View v) {
		task.cancelled = true;
		activity.finish();
	}
}
