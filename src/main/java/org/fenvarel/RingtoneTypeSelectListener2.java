/*
 * Stores the picked index as the fragment's ringtoneType; nothing is applied until
 * RingtoneConfirmListener3 runs.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneTypeSelectListener2 implements DialogInterface.OnClickListener {
	RingtoneTypeSelectListener2(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	final SongMenuListener5 songMenu;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		songMenu.fragment.ringtoneType = which;
	}

}
