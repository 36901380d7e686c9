/*
 * Caches the views of one song_item row; DownloadAdapter.newView creates it and stores it as the
 * row's tag for bindView.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class DownloadViewHolder {
	TextView positionView;
	TextView nameView;
	TextView albumView;
	TextView artistView;
	TextView sizeView;
	CheckBox favoriteBox;
	final DownloadAdapter adapter;
	
	DownloadViewHolder(DownloadAdapter downloadAdapter){
		this.adapter = downloadAdapter;
	}
	
}
