/*
 * Applies the add-to-playlist dialog's choices when Confirm is pressed.
 */
package org.fenvarel;

class PlaylistConfirmListener3 implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	PlaylistConfirmListener3(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// The cursor is moved to the song first. Each "index,checked" entry is then split and
		// passed, with the file path, to updateLibrary.
		menu.cursor.moveToPosition(menu.position);
		for (int i = 0; i< menu.selectedItems.size(); i++) {
			String[] items_arr = ((String) menu.selectedItems.get(i)).split(",");
			menu.owner.updateLibrary(items_arr, menu.filePath, menu.cursor);
		}
	}
	
}
