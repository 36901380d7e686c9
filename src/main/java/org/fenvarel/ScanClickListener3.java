/*
 * Opens ScanActivity when its view is clicked. The intent is built from the favorites pager's base
 * context and started from that pager.
 */
package org.fenvarel;

import android.content.Intent;

class ScanClickListener3 implements android.view.View.OnClickListener {
	
	final MyFavoritesPager_1 pager;
	
	ScanClickListener3(MyFavoritesPager_1 pager) {
		this.pager = pager;
	}
	
	@Override
	public void onClick(android.view.View v) {
		Intent intent = new Intent(pager.getBaseContext(), ScanActivity.class);
		pager.startActivity(intent);
	}
	
}
