/*
 * On click, clears the items in MainActivity1_scan's folderList, then finishes that activity.
 */
package org.fenvarel;

import android.view.View;

class CloseScanListener implements View.OnClickListener {
	final MainActivity1_scan activity;
	
	CloseScanListener(MainActivity1_scan activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.folderList.clearItems();
		activity.finish();
	}
}
