/*
 * Positive-button handler for the delete confirmation dialog: it asks the fragment to delete the
 * menu's file at the menu's list position.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteConfirmListener4 implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    DeleteConfirmListener4(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        menu.fragment.deleteSong(menu.file, menu.position);
    }
}
