package org.fenvarel;

import android.content.DialogInterface;

class RingtoneTypeListener2 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 fragment;

	RingtoneTypeListener2(SongMenuListener6 songmenulistener)
	{
		fragment = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Stores the checked index; RingtoneOkListener reads it when OK is pressed.
		fragment.fragment.ringtoneType = which;
	}
}
