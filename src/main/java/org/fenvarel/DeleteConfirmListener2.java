/*
 * Positive-button handler of the delete dialog. It passes the menu's file and list position to the
 * fragment's deleteSong, which removes the song's rows and may delete the file.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	final SongMenuListener menu;
	 DeleteConfirmListener2(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		menu.fragment.deleteSong(menu.file, menu.position);
	}
}
