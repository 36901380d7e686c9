package org.fenvarel;

import android.content.DialogInterface;

class RingConfirmListener implements DialogInterface.OnClickListener {
	 final TrackMenuListener menu;
	 RingConfirmListener(TrackMenuListener menu){
		 this.menu = menu;
	 }
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// selectedRingtoneType holds the last pick from RingTypeListener: 0 ringtone, 1 notification,
		// 2 alarm. Other values do nothing.
		switch (menu.owner.selectedRingtoneType) {
		case 0:
			menu.owner.setAsRingtone(menu.file);
			break;
		case 1:
			menu.owner.setAsNotification(menu.file);
			break;
		case 2:
			menu.owner.setAsAlarm(menu.file);
			break;
		default:
			break;
		}
	}
}
