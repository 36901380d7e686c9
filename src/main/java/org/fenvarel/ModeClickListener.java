/*
 * On confirmation, applies the song file as a ringtone, notification or alarm for ringtoneType 0,
 * 1 or 2; any other value does nothing.
 */
package org.fenvarel;

import android.content.DialogInterface;

class ModeClickListener implements DialogInterface.OnClickListener
{
	final SongActionListener owner;

	ModeClickListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which){
		switch(owner.owner.ringtoneType){
			case 0:
				owner.owner.setAsRingtone(owner.file);
				break;
			case 1:
				owner.owner.setAsNotification(owner.file);
				break;
			case 2:
				owner.owner.setAsAlarm(owner.file);
				break;
		}
	}
}
