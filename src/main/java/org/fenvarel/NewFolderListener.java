/*
 * Click handler for a button: every click only asks MainActivity1 to show its new-folder dialog.
 */
package org.fenvarel;

import android.view.View;

/**
 * Opens the new-folder dialog of MainActivity1 (the bt_new_folder button).
 */
class NewFolderListener  implements View.OnClickListener{
	final MainActivity1 activity;
	
	NewFolderListener(MainActivity1 activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showNewFolderDialog();
	}
}
