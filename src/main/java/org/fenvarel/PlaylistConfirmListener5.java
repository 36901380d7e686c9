/*
 * Positive button of the add-to-playlist dialog: applies each recorded "index,checked" pair
 * through addToPlaylist, in the order the pairs were recorded.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistConfirmListener5 implements DialogInterface.OnClickListener{
    final SongMenuClickListener parent;

    PlaylistConfirmListener5(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // addToPlaylist copies the song's columns from the cursor's current row, so it must point
        // at the tapped position.
        parent.cursor.moveToPosition(parent.position);
        for(int j = 0; j < parent.selectedPlaylists.size(); j++){
            String value = (String)parent.selectedPlaylists.get(j);
            String[] choice = value.split(",");
            parent.fragment.addToPlaylist(choice, parent.path, parent.cursor);
        }
    }
}
