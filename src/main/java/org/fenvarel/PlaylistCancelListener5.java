/*
 * Negative-button handler for the playlist dialog. It does nothing, so the toggles recorded so far
 * are never applied.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistCancelListener5 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	PlaylistCancelListener5(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
