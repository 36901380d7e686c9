/*
 * Cancel button of the add-to-playlist dialog. It does nothing, so the chosen items are never
 * applied.
 */
package org.fenvarel;

class PlaylistCancelListener3 implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	PlaylistCancelListener3(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
	
}
