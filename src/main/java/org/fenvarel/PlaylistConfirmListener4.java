/*
 * Confirm handler for the playlist dialog. It moves the shared cursor back to the tapped row, then
 * applies each recorded "index,checked" toggle through updateFavoriteGroup, which copies the
 * song's data from that row.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistConfirmListener4 implements DialogInterface.OnClickListener {
    final SongMenuListener4 menu;

    PlaylistConfirmListener4(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        menu.cursor.moveToPosition(menu.position);
        // each entry has the form "groupIndex,checked"
        for (int i = 0; i < menu.selectedItems.size(); i++) {
            final String[] choice = ((String) menu.selectedItems.get(i)).split(",");
            menu.fragment.updateFavoriteGroup(choice, menu.path, menu.cursor);
        }
    }
}
