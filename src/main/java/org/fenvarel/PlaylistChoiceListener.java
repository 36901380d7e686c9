package org.fenvarel;

import android.content.DialogInterface;

/**
 * Used to determine the checked or unchecked item and store them for later use.
 */
class PlaylistChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final TrackMenuListener menu;

	PlaylistChoiceListener(TrackMenuListener menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Each toggle is kept once as "index,checked". Checking, unchecking and rechecking item 2
		// gives "2,true" and "2,false".
		if (!menu.selectedPlaylists.contains(which + "," + isChecked)) {
			menu.selectedPlaylists.add(which + "," + isChecked);
		}
	}
}
