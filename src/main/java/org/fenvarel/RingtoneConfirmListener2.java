/*
 * OK handler for the ring-type picker. It reads the fragment's ringtoneType, which
 * RingtoneSelectListener updates, and applies the file as ringtone (0), notification (1) or alarm
 * (2); any other value does nothing.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneConfirmListener2 implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    RingtoneConfirmListener2(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        switch (menu.fragment.ringtoneType) {
        case 0:
            menu.fragment.setAsRingtone(menu.file);
            break;
        case 1:
            menu.fragment.setAsNotification(menu.file);
            break;
        case 2:
            menu.fragment.setAsAlarm(menu.file);
            break;
        }
    }
}
