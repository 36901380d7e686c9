package org.fenvarel;

import android.view.View;

/**
 * Starts a rescan in MainActivity1.
 */
class RescanListener  implements View.OnClickListener{
	final MainActivity1 activity;
	
	RescanListener(MainActivity1 activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.rescan();
	}
}
