package org.fenvarel;

import android.widget.TextView;

/**
 * Row views for one album entry, kept in the row's tag.
 */
class HtmlUnescaper {
	TextView titleView;
	TextView countView;
	final AlbumCursorAdapter owner;

	HtmlUnescaper(AlbumCursorAdapter owner) {
		this.owner = owner;
	}
}
