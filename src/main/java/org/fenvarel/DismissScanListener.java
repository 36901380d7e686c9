/*
 * Dialog click listener for MainActivity1_scan whose onClick is empty, so a press changes no
 * state.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DismissScanListener implements DialogInterface.OnClickListener{
	final MainActivity1_scan activity;
	
	DismissScanListener(MainActivity1_scan activity){
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {

	}
}
