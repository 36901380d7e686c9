/*
 * On confirmation, calls deleteSong with the file and list position stored in the
 * SongActionListener.
 */
package org.fenvarel;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final SongActionListener owner;

	ConfirmClickListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which){
		owner.owner.deleteSong(owner.file, owner.position);
	}
}
