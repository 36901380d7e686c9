/*
 * Positive button of the ringtone type dialog: applies the file as ringtone, notification or alarm
 * according to the type the selection listener stored on the fragment.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneTypeConfirmListener implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    RingtoneTypeConfirmListener(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any value other than 0, 1 or 2 matches no case and changes nothing.
        switch (parent.fragment.ringtoneType){
            case 0:
                parent.fragment.setAsRingtone(parent.file);
                break;
            case 1:
                parent.fragment.setAsNotification(parent.file);
                break;
            case 2:
                parent.fragment.setAsAlarm(parent.file);
                break;
        }
    }
}
