/*
 * Handles a dialog button with no action of its own; it only keeps its SongActionListener.
 */
package org.fenvarel;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener
{
	final SongActionListener owner;

	NeutralClickListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which){
	}
}
