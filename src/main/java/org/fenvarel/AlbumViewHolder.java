/*
 * Only owner is set at construction, and the two text views stay null until assigned.
 */
package org.fenvarel;

import android.widget.TextView;

/**
 * Row views for one album entry, kept in the row's tag.
 */
class AlbumViewHolder {
	TextView titleView;
	TextView countView;
	final AlbumCursorAdapter owner;

	AlbumViewHolder(AlbumCursorAdapter owner) {
		this.owner = owner;
	}
}
