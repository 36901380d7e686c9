/*
 * Row tag that caches the name and count views so that bindView skips the lookups.
 */
package org.fenvarel;

import android.widget.TextView;

class ArtistViewHolder {
	TextView nameView;
	TextView countView;
	final ArtistCursorAdapter owner;
	ArtistViewHolder(ArtistCursorAdapter owner){
		this.owner = owner;
	}
}
