/*
 * Negative button of the ringtone-type dialog; it does nothing, so no sound setting changes.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingCancelListener implements DialogInterface.OnClickListener {
	final TrackMenuListener menu;
	RingCancelListener(TrackMenuListener menu){
		this.menu = menu;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
