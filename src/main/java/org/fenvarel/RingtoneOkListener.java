package org.fenvarel;

import android.content.DialogInterface;

class RingtoneOkListener implements DialogInterface.OnClickListener
{

	final SongMenuListener6 fragment;

	RingtoneOkListener(SongMenuListener6 songmenulistener)
	{
		fragment = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Follows the order of R.array.ring_types: 0 ringtone, 1 notification, 2 alarm. Any other
		// value changes nothing.
		switch (fragment.fragment.ringtoneType)
		{
		case 0:
			this.fragment.fragment.setAsRingtone(fragment.file);
			break;
		case 1:
			this.fragment.fragment.setAsNotification(fragment.file);
			break;
		case 2:
			this.fragment.fragment.setAsAlarm(fragment.file);
			break;
		}
	}
}
