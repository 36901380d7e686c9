/*
 * Click handler on ArtistPager; each tap starts ScanActivity with an intent built from the
 * activity's base context.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class ScanClickListener implements View.OnClickListener {
	final ArtistPager activity;
	ScanClickListener(ArtistPager activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getBaseContext(), ScanActivity.class);
		activity.startActivity(intent);
	}
}
