/*
 * Forwards the button's checked state to folderList.selectAll on MainActivity: true when checked,
 * false when unchecked.
 */
package org.fenvarel;

import android.widget.CompoundButton;

class MainCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
	final MainActivity activity;
	
	MainCheckedChangeListener(MainActivity activity){
		this.activity = activity;
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// buttonView.isChecked() gives the same value as the isChecked argument here.
		if (buttonView.isChecked()) {
			activity.folderList.selectAll(true);
		} else {
			activity.folderList.selectAll(false);
		}
	}
}
