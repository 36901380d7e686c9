/*
 * Starts ScanActivity when the bound button is clicked, building the intent from the SongsPager's
 * base context.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class ScanButtonListener2 implements View.OnClickListener {

	final SongsPager activity;

	ScanButtonListener2(SongsPager activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getBaseContext(), ScanActivity.class);
		activity.startActivity(intent);
	}

}
