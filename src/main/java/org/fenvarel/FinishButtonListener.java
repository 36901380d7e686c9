/*
 * On click, finishes the MainActivity it was built with and does nothing else.
 */
package org.fenvarel;

import android.view.View;

class FinishButtonListener implements View.OnClickListener {
	final MainActivity activity;
	
	FinishButtonListener(MainActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
