/*
 * Applies the ringtone dialog's choice when OK is pressed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneOkListener implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	RingtoneOkListener(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// ringtoneType holds the picked list index: 0 for ringtone, 1 for notification, 2 for
		// alarm. Any other value does nothing.
		switch (listener.fragment.ringtoneType)
		{
		case 0:
			listener.fragment.setAsRingtone(listener.file);
			break;
		case 1:
			listener.fragment.setAsNotification(listener.file);
			break;
		case 2:
			listener.fragment.setAsAlarm(listener.file);
			break;
		}
	}
}
