/*
 * Caches one history row's views so that binding needs no lookups; owner points back to the
 * adapter that made the holder.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row view references for one history entry, stored in the row's tag by newView.
 */
class HistoryViewHolder {
	TextView nameView;
	TextView albumView;
	TextView artistView;
	TextView positionView;
	TextView timeView;
	CheckBox favoriteBox;
	final HistoryCursorAdapter owner;
	HistoryViewHolder(HistoryCursorAdapter owner){
		this.owner = owner;
	}
}
