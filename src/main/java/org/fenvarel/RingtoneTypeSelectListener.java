/*
 * Records the tapped item index of the ringtone type list on the fragment; nothing is applied
 * until the positive button is pressed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneTypeSelectListener implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    RingtoneTypeSelectListener(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        parent.fragment.ringtoneType = which;
    }
}
