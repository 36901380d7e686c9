/*
 * Cancel button of SongMenuListener2's delete confirmation; its click runs no code, so no row is
 * removed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener{
	final SongMenuListener2 parent;
	
	CancelDeleteListener(SongMenuListener2 parent){
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
}
