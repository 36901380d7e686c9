/*
 * Handles the single "delete" item offered for a song whose file is missing, and removes only that
 * song's row from the owner's current list table.
 */
package org.fenvarel;

import android.content.DialogInterface;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final SongListFragment2 owner;
    final File file;

    DeleteClickListener(SongListFragment2 owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String filepath = this.file.getAbsolutePath();
        this.owner.libraryDb.delete(this.owner.listName, "m_fpath=?", new String[]{filepath});
        // The list table is read directly, so it is queried again, newest m_sid first.
        this.owner.startQuery(this.owner.listName, null, null, null, "m_sid DESC");
    }
}
