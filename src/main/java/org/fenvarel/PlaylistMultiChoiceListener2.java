/*
 * Records each click as an "index,checked" string such as "2,true"; checking then unchecking keeps
 * both "2,true" and "2,false", while an identical repeat is skipped.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistMultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {
	PlaylistMultiChoiceListener2(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	final SongMenuListener5 songMenu;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (!songMenu.selectedPlaylists
				.contains(which + "," + isChecked)) {
			songMenu.selectedPlaylists.add(which + ","
					+ isChecked);
		} 
	}

}
