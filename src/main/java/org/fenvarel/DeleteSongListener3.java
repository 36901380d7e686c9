/*
 * Deletes every play history row whose hp_fpath equals the stored path; the item index is ignored
 * because the dialog offers only one entry.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.HistoryPathTable;

class DeleteSongListener3 implements DialogInterface.OnClickListener {
	DeleteSongListener3(PlayHistoryFragment actor,String fpath) {
		this.fragment = actor;
		this.filePath = fpath;
	}
	
	final PlayHistoryFragment fragment;
	final String filePath;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.context.getContentResolver().delete(HistoryPathTable.contentUri, "hp_fpath = ?", new String[]{filePath});
	}
	
}
