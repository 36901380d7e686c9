package org.fenvarel;

import android.view.View;

/**
 * Starts a rescan in MainActivity1_scan.
 */
class RescanScanListener  implements View.OnClickListener{
	final MainActivity1_scan activity;
	
	RescanScanListener(MainActivity1_scan activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.rescan();
	}
}
