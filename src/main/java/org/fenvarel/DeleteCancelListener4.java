/*
 * Negative-button handler for the delete confirmation dialog; it does nothing, so the dialog just
 * closes and nothing is deleted.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteCancelListener4 implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    DeleteCancelListener4(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
