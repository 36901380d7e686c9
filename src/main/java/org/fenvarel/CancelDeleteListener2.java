/*
 * Negative button of the delete dialog; it does nothing, so the dialog closes and no data changes.
 */
package org.fenvarel;

import android.content.DialogInterface;

class CancelDeleteListener2 implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    CancelDeleteListener2(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
