/*
 * Holds one list item's widgets, found once in newView and stored as the view's tag so bindView
 * can fill them without repeated lookups.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class SongViewHolder4 {
    final SongCursorAdapter2 adapter;
    CheckBox favoriteCheck;
    TextView positionView;
    TextView sizeView;
    TextView artistView;
    TextView titleView;
    TextView albumView;

    SongViewHolder4(final SongCursorAdapter2 adapter) {
        this.adapter = adapter;
    }
}
