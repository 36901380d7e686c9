/*
 * Click handler that starts ScanningActivity with a "flag1" extra of 0. It adds listName as the
 * "listname" extra only when listName is not null.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class StartScanOnClick implements View.OnClickListener {
	final ScanActivity activity;

	StartScanOnClick(ScanActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		Intent i = new Intent(activity, ScanningActivity.class);
		if (activity.listName != null)
			i.putExtra("listname", activity.listName);
		i.putExtra("flag1", 0);
		activity.startActivity(i);
	}
}
