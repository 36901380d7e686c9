/*
 * Dialog click listener for MainActivity1 whose onClick is empty, so a press changes no state.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener{
	final MainActivity1 activity;
	
	DismissListener(MainActivity1 activity){
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {

	}
}
