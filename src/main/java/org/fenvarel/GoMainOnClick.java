/*
 * Click handler that opens MainActivity and passes the scan activity's listName as the "listname"
 * extra only when it is not null.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class GoMainOnClick implements View.OnClickListener {
	final ScanActivity activity;

	GoMainOnClick(ScanActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		Intent data = new Intent(activity, MainActivity.class);
		if(activity.listName != null)
			data.putExtra("listname", activity.listName);
		activity.startActivity(data);
	}
}
