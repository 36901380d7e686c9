/*
 * Positive button of the delete dialog: it has the song list delete the menu's file at the menu's
 * list position.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final TrackMenuListener menu;
	DeleteConfirmListener(TrackMenuListener menu){
		this.menu = menu;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.owner.deleteSong(menu.file, menu.position);
	}
}
