/*
 * Stores the tapped item index of the ring type list in the fragment, where
 * RingtoneConfirmListener reads it when OK is pressed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneTypeListener implements  DialogInterface.OnClickListener{
	final SongMenuListener menu;
	RingtoneTypeListener(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.fragment.selectedRingtoneType = which;
	}
}
