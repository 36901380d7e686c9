/*
 * Negative-button handler for the delete dialog; clicking it does nothing, so the dialog just
 * closes and no row or file is removed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteCancelListener5 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	DeleteCancelListener5(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
