/*
 * Positive button of the delete dialog: deletes the song through the fragment, using the file and
 * list position held by the menu listener.
 */
package org.fenvarel;

import android.content.DialogInterface;

class ConfirmDeleteListener2 implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    ConfirmDeleteListener2(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.fragment.deleteFile(parent.file, parent.position);
    }
}
