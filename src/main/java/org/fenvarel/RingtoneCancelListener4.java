/*
 * Negative-button handler for the ringtone dialog; clicking it changes nothing, and the chosen
 * type is left unapplied.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneCancelListener4 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	RingtoneCancelListener4(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
