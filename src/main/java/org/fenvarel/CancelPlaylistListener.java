/*
 * Negative button of the add-to-playlist dialog; it does nothing, so the recorded choices are
 * never applied.
 */
package org.fenvarel;

import android.content.DialogInterface;

class CancelPlaylistListener implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    CancelPlaylistListener(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
