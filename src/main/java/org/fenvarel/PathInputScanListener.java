/*
 * Creates a folder in MainActivity1_scan's folderList, named by the dialog's EditText text. If
 * that throws, the exception message is shown as a toast.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class PathInputScanListener implements DialogInterface.OnClickListener {
	final EditText input;
	final MainActivity1_scan activity;
	
	PathInputScanListener(MainActivity1_scan activity, EditText input){
		this.activity = activity;
		this.input = input;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		CharSequence value = input.getText();
		try {
			activity.folderList.createFolder(value.toString());
		} catch (Exception e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// The list is refreshed whether or not creating the folder threw.
		activity.folderList.refresh();
	}
}
