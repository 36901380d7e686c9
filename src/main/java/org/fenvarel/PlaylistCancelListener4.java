/*
 * Negative button of the add-to-playlist dialog; it does nothing, so the collected selections are
 * never applied.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistCancelListener4 implements DialogInterface.OnClickListener {

	final SongMenuListener5 songMenu;

	PlaylistCancelListener4(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
