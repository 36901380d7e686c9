/*
 * Stores MainActivity's selected folders on the application object, then starts ScanningActivity
 * with flag1 set to 1 and the activity's listName.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class ScanButtonListener implements View.OnClickListener {
	final MainActivity activity;

	ScanButtonListener(MainActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
    	((AllStore) activity.getApplication()).setSelectedFolders(activity.getSelectedFolders());
    	Intent scanIntent = new Intent(activity,ScanningActivity.class);
    	scanIntent.putExtra("flag1", 1);
    	scanIntent.putExtra("listname", activity.listName);
    	activity.startActivity(scanIntent);
	}
}
