/*
 * Caches one song row's text views and favorite checkbox. They are set once in
 * SongListAdapter.newView and refilled on each bindView.
 */
package org.fenvarel;

class SongViewHolder3 {
	
	android.widget.TextView positionView;
	android.widget.TextView titleView;
	android.widget.TextView artistView;
	android.widget.TextView albumView;
	android.widget.TextView sizeView;
	android.widget.CheckBox favoriteBox;
	
	final SongListAdapter adapter;
	
	SongViewHolder3(SongListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
