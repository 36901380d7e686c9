package org.fenvarel;

import android.content.DialogInterface;

/**
 * Records each toggle as "index,checked", e.g. "2,true", in place of the item's earlier entry, so
 * only the item's last state is applied.
 */
class PlaylistChoiceListener4 implements DialogInterface.OnMultiChoiceClickListener{
    final SongMenuClickListener parent;

    PlaylistChoiceListener4(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
            parent.selectedPlaylists.remove(which + "," + !isChecked);
            if(!parent.selectedPlaylists.contains(which + "," + isChecked)){
                parent.selectedPlaylists.add(which + "," + isChecked);
            }
    }
}
