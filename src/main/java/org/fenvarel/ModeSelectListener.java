/*
 * Records the tapped choice index as ringtoneType, which ModeClickListener reads when the dialog
 * is confirmed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class ModeSelectListener implements DialogInterface.OnClickListener
{
	final SongActionListener owner;

	ModeSelectListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which){
		owner.owner.ringtoneType = which;
	}
}
