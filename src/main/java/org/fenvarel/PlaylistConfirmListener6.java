/*
 * Applies the playlist dialog. The shared cursor is first moved back to the song's row, because
 * addToPlaylists reads its columns, and then each collected "index,checked" entry is applied in
 * click order.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistConfirmListener6 implements DialogInterface.OnClickListener {

	final SongMenuListener5 songMenu;

	PlaylistConfirmListener6(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		songMenu.cursor.moveToPosition(songMenu.position);		
		for (int i = 0; i < songMenu.selectedPlaylists.size(); i++) {
			String[] item = ((String)songMenu.selectedPlaylists.get(i)).split(",");
			songMenu.fragment.addToPlaylists(item, songMenu.songPath, songMenu.cursor);
		}
	}
}
