/*
 * Holds a row's child views, found once in newView, so bindView can fill them without repeated
 * lookups.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class SongViewHolder5 {
	final SongCursorAdapter3 adapter;

	TextView positionView;
	TextView nameView;
	TextView durationView;
	TextView artistView;
	TextView albumView;
	CheckBox favoriteBox;

	SongViewHolder5(SongCursorAdapter3 adapter) {
		this.adapter = adapter;
	}
}
