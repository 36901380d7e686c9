/*
 * Applies the chosen sound type: ringtoneType, reset to 0 when the dialog opens and changed by
 * RingtoneTypeSelectListener2, selects ringtone (0), notification (1) or alarm (2); any other
 * value does nothing.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneConfirmListener3 implements DialogInterface.OnClickListener {

	final SongMenuListener5 songMenu;

	RingtoneConfirmListener3(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (songMenu.fragment.ringtoneType) {
		case 0://set as ringtone
			
			songMenu.fragment.setAsRingtone(songMenu.file);
			break;
		case 1://set as notification
			songMenu.fragment.setAsNotification(songMenu.file);
			break;
		case 2://set as alarm 
			songMenu.fragment.setAsAlarm(songMenu.file);
			break;
		default:break;
		}
	}

}
