/*
 * On OK, sets the menu's file as the ringtone, notification or alarm sound according to
 * owner.ringtoneType, which RingTypeListener2 records. Any other value does nothing.
 */
package org.fenvarel;

class RingOkListener implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	RingOkListener(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		switch (menu.owner.ringtoneType) {
			case 0:// default ring tone
				menu.owner.setAsRingtone(menu.file);
				break;
			case 1:// default notification
				menu.owner.setAsNotification(menu.file);
				break;
			case 2:// default alarmtone
				menu.owner.setAsAlarm(menu.file);
				break;
		}
	}
	
}
