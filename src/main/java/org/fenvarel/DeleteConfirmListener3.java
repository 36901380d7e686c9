/*
 * Positive button of the song delete dialog. It asks the list fragment to delete the menu's file
 * at the menu's list position.
 */
package org.fenvarel;

class DeleteConfirmListener3 implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	DeleteConfirmListener3(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		menu.owner.deleteFile(menu.file, menu.position);
	}
	
}
