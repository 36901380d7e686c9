/*
 * Item handler for the menu shown when a song's file no longer exists. A tap deletes the library
 * rows whose m_fpath equals the stored path, using the fragment's content resolver.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class DeleteSongListener implements DialogInterface.OnClickListener {
	final SongListFragment fragment;
	final String path;
	DeleteSongListener(SongListFragment songlistfragment, String path) {
		super();
		fragment= songlistfragment;
		this.path=path;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is not consulted, because that menu has only the delete item.
		fragment.context.getContentResolver().delete(
				LibraryUris.contentUri,
				"m_fpath = ?",
				new String[] { path });
	}
}
