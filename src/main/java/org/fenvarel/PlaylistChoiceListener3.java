package org.fenvarel;

import android.content.DialogInterface;

class PlaylistChoiceListener3 implements DialogInterface.OnMultiChoiceClickListener {
    final SongMenuListener4 menu;

    PlaylistChoiceListener3(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
        // Each toggle is stored as "index,checked". Checking then unchecking keeps both entries,
        // applied in order on confirm. An exact repeat of a pair is skipped.
        if (!menu.selectedItems.contains(which + "," + isChecked)) {
            menu.selectedItems.add(which + "," + isChecked);
        }
    }
}
