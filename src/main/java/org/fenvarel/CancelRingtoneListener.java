/*
 * Negative button of the ringtone type dialog; it does nothing, so no default sound changes.
 */
package org.fenvarel;

import android.content.DialogInterface;

class CancelRingtoneListener implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    CancelRingtoneListener(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
