/*
 * Records the chosen row of the ring-type picker in the fragment's ringtoneType, so the OK handler
 * knows which setter to call.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneSelectListener implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    RingtoneSelectListener(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        menu.fragment.ringtoneType = which;
    }
}
