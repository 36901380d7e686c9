/*
 * Cancel button of the playlist rename dialog. It only cancels the dialog and leaves the name, the
 * database and the store unchanged.
 */
package org.fenvarel;

class RenameCancelListener implements android.content.DialogInterface.OnClickListener {
	
	final PlaylistMenuListener owner;
	
	RenameCancelListener(PlaylistMenuListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
