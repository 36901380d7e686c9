/*
 * Negative button of the delete dialog; it does nothing, so no row or file is removed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class SongMenuCancelListener implements DialogInterface.OnClickListener {

	SongMenuCancelListener(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	final SongMenuListener5 songMenu;

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
