/*
 * Dialog button handler that deletes the library rows whose m_fpath column equals the stored path,
 * using the owner's content resolver and the library content URI.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class DeleteFileOnClick implements DialogInterface.OnClickListener {
	final SongListFragment4 owner;
	final String path;

	DeleteFileOnClick(SongListFragment4 owner, String path) {
		this.owner = owner;
		this.path = path;
	}
	public void onClick(DialogInterface dialog, int which) {
		// The path is passed as a selection argument, so it is bound to the ? placeholder instead
		// of being spliced into the clause.
		owner.context.getContentResolver().delete(LibraryUris.contentUri,
				"m_fpath = ?", new String []{path});
	}
}
