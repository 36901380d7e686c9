/*
 * Handles a dialog button whose click runs no code; it only keeps its SongActionListener.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final SongActionListener owner;

	DismissClickListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which){
		
	}
}
