/*
 * Supplies the names in the fragment's playlists list to the list view, one ms_listview_item row
 * per name. Recycled rows are reused through a PlaylistViewHolder stored as the row's tag.
 */
package org.fenvarel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class PlaylistAdapter extends BaseAdapter {
	
	@Override
	public int getCount() { return fragment.playlists.size(); }

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			holder            = new PlaylistViewHolder(fragment);
			fragment.itemView = LayoutInflater.from(fragment.activity)
							.inflate(R.layout.ms_listview_item, null);
			holder.nameView   = (TextView) fragment.itemView.findViewById(R.id.ms_list_item);
			
			fragment.itemView.setTag(holder);
			
		} else {
			// The row being bound is also written to fragment.itemView, a field that other
			// fragment code can reach.
			fragment.itemView = convertView;
			holder            = (PlaylistViewHolder) convertView.getTag();
		}

		holder.nameView.setText((CharSequence) fragment.playlists.get(position));
		return fragment.itemView;
	}
	
	final SongsPlaylistFragment fragment;
	
	PlaylistAdapter(SongsPlaylistFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Holder of the row most recently bound. Only getView reads or writes it.
	 */
	private PlaylistViewHolder holder;
	
}
