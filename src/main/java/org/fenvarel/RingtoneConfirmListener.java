/*
 * Positive-button handler of the ring type dialog. It reads the index that RingtoneTypeListener
 * recorded in the fragment and calls the matching setter with the menu's file.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneConfirmListener implements DialogInterface.OnClickListener{
	final SongMenuListener menu;
	  RingtoneConfirmListener(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Values 0, 1 and 2 select ringtone, notification and alarm. Any other value assigns
		// nothing.
		switch (menu.fragment.selectedRingtoneType) {
		case 0:
			menu.fragment.setAsRingtone(menu.file);
			break;
		case 1:
			menu.fragment.setAsNotification(menu.file);
			break;
		case 2:
			menu.fragment.setAsAlarm(menu.file);
			break;
		default:
			break;
		}		
	}
}
