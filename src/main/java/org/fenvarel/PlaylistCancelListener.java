/*
 * Negative button of the add-to-playlist dialog; it does nothing, so no playlist is changed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistCancelListener implements DialogInterface.OnClickListener {
	final TrackMenuListener menu;

	PlaylistCancelListener(TrackMenuListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
