package org.fenvarel;

import android.content.DialogInterface;

class PlaylistChoiceListener3 implements DialogInterface.OnMultiChoiceClickListener {
    final SongMenuListener4 menu;

    PlaylistChoiceListener3(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // Each toggle is stored as "index,checked" and replaces the item's earlier entry, so only
        // the item's last state is applied on confirm.
        menu.selectedItems.remove(which + "," + !isChecked);
        if (!menu.selectedItems.contains(which + "," + isChecked)) {
            menu.selectedItems.add(which + "," + isChecked);
        }
    }
}
