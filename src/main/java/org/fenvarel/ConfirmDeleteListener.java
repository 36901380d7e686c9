/*
 * OK button of SongMenuListener2's delete confirmation; it removes the downloads row for the
 * menu's path, but not the file.
 */
package org.fenvarel;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{
	final SongMenuListener2 parent;
	
	ConfirmDeleteListener(SongMenuListener2 parent){
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.fragment.deleteFromDatabase(parent.path);
	}
}
