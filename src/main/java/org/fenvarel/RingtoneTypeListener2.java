/*
 * Records the tapped item index of the ringtone type list in the fragment, where the OK handler
 * later reads it.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneTypeListener2 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	RingtoneTypeListener2(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		listener.fragment.ringtoneType = which;
	}
}
