/*
 * Negative button of the delete dialog; it does nothing, so the dialog just closes.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final TrackMenuListener menu;
	DeleteCancelListener(TrackMenuListener menu){
		this.menu = menu;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
