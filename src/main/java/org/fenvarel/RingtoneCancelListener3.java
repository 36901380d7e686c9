/*
 * Negative button of the ringtone type dialog; it does nothing, so no default sound is changed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneCancelListener3 implements DialogInterface.OnClickListener {

	RingtoneCancelListener3(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	final SongMenuListener5 songMenu;

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
