/*
 * Forwards the tapped row position in MainActivity's list to folderList.openItem and does nothing
 * else.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener{
	final MainActivity activity;
	
	MainItemClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	activity.folderList.openItem(pos);
	}
}
