/*
 * Same forwarding click handler as for the other screen, but every click asks MainActivity1_scan
 * to show its new-folder dialog.
 */
package org.fenvarel;

import android.view.View;

/**
 * Opens the new-folder dialog of MainActivity1_scan (the bt_new_folder button).
 */
class NewFolderScanListener  implements View.OnClickListener{
	final MainActivity1_scan activity;
	
	NewFolderScanListener(MainActivity1_scan activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showNewFolderDialog();
	}
}
