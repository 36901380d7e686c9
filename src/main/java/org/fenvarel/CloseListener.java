/*
 * On click, clears the items in MainActivity1's folderList, then finishes that activity.
 */
package org.fenvarel;

import android.view.View;

class CloseListener implements View.OnClickListener {
	final MainActivity1 activity;
	
	CloseListener(MainActivity1 activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.folderList.clearItems();
		activity.finish();
	}
}
