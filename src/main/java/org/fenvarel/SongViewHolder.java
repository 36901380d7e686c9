/*
 * Row tag for the song list; newView finds its views once, so bindView only fills them.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class SongViewHolder {
	TextView titleView;
	TextView albumView;
	TextView artistView;
	TextView positionView;
	TextView durationView;
	CheckBox favoriteCheck;
	final SongCursorAdapter owner;
	SongViewHolder(SongCursorAdapter owner){
		this.owner = owner;
	}
}
