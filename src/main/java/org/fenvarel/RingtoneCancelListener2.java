/*
 * Negative-button handler for the ring-type picker; it does nothing, so no sound is set and
 * ringtoneType keeps its last value.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneCancelListener2 implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    RingtoneCancelListener2(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
    }
}
