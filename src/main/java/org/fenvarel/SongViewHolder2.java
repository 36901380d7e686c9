/*
 * Per-row cache of the views that SongAdapter.bindView fills. SongAdapter.newView creates it and
 * stores it as the row view's tag.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class SongViewHolder2 {
    TextView titleView;
    TextView albumView;
    TextView artistView;
    TextView positionView;
    TextView durationView;
    CheckBox favoriteCheck;
    final SongAdapter adapter;

	SongViewHolder2(SongAdapter songadapter) {
		super();
		adapter = songadapter;
	}	
}
