/*
 * Cancel button of the create-playlist dialog. It only cancels the dialog, so nothing is added or
 * saved.
 */
package org.fenvarel;

class CancelAddListener implements android.content.DialogInterface.OnClickListener {
	
	final AddPlaylistClickListener owner;
	
	CancelAddListener(AddPlaylistClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
