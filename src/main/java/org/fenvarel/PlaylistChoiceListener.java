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
		// Each toggle is kept as "index,checked" and replaces the item's earlier entry, so only
		// the item's last state is applied on confirm.
		menu.selectedPlaylists.remove(which + "," + !isChecked);
		if (!menu.selectedPlaylists.contains(which + "," + isChecked)) {
			menu.selectedPlaylists.add(which + "," + isChecked);
		}
	}
}
