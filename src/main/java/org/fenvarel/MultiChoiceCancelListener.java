/*
 * Negative-button handler for the playlist multi-choice dialog; it does nothing, so the toggles
 * collected in selectedItems are never applied.
 */
package org.fenvarel;

import android.content.DialogInterface;

class MultiChoiceCancelListener implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    MultiChoiceCancelListener(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
