/*
 * On confirm, applies each "index,checked" entry gathered by PlaylistChoiceListener, passing this
 * track's path and cursor row.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistConfirmListener implements DialogInterface.OnClickListener {
	final TrackMenuListener menu;

	PlaylistConfirmListener(TrackMenuListener menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.cursor.moveToPosition(menu.position);
		for (int i = 0; i < menu.selectedPlaylists.size(); i++) {
			// Each entry splits into a playlist index and a state, for example "3,true" becomes
			// {"3", "true"}.
			String[] item = ((String) menu.selectedPlaylists.get(i)).split(",");
			menu.owner.updatePlaylistEntry(item, menu.path, menu.cursor);
		}
	}
}
