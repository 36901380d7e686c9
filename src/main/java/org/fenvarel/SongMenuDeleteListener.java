/*
 * OK button of the delete dialog; deleteSong reads the deleteFileCheck box stored on the fragment
 * to decide whether the file is deleted too.
 */
package org.fenvarel;

import android.content.DialogInterface;

class SongMenuDeleteListener implements DialogInterface.OnClickListener{
	final SongMenuListener5 songMenu;
	
	SongMenuDeleteListener(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		songMenu.fragment.deleteSong(songMenu.file, songMenu.position);
	}
}
