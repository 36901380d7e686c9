/*
 * Forwards each tapped row position in MainActivity1_scan unchanged to its folderList.openItem.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;

class ScanItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity1_scan activity;

	ScanItemClickListener(MainActivity1_scan activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		activity.folderList.openItem(pos);
	}
}
