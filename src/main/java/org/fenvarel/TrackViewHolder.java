/*
 * Holds the child views of one track row; they are set once in newView and reused by bindView.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class TrackViewHolder {

	final TrackListAdapter adapter;
	TrackViewHolder(TrackListAdapter _adapter) {
		adapter = _adapter;
	}
	TextView titleView;
	TextView albumView;
	TextView artistView;
	TextView positionView;
	TextView durationView;
	CheckBox favoriteBox;
}
