/*
 * Handles the single "delete" item offered for a song whose file is missing. It removes every
 * library row whose m_fpath equals the stored path, using the content resolver.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class DeleteSongListener2 implements DialogInterface.OnClickListener {
    final SongListFragment3 fragment;
    final String path;

    DeleteSongListener2(final SongListFragment3 fragment, final String path) {
        this.fragment = fragment;
        this.path = path;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        fragment.context.getContentResolver().delete(LibraryUris.contentUri, "m_fpath = ?", new String[] { path });
    }
}
