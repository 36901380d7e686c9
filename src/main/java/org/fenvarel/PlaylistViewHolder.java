/*
 * Caches a playlist row's name view so that recycled rows skip findViewById.
 */
package org.fenvarel;

class PlaylistViewHolder {
	
	android.widget.TextView nameView;
	
	final SongsPlaylistFragment fragment;
	
	PlaylistViewHolder(SongsPlaylistFragment fragment) {
		this.fragment = fragment;
	}
	
}
