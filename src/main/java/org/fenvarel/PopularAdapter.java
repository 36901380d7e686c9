/*
 * In-memory list adapter for the popular tracks. PopularFragment appends ChartTrack items one at a
 * time as results arrive, and each row shows a 1-based rank followed by the track's title and
 * artist.
 */
package org.fenvarel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class PopularAdapter extends BaseAdapter {
	final PopularFragment owner;
	/**
	 * Raw list that holds only ChartTrack items; getTrack casts each one back.
	 */
	private ArrayList items = new ArrayList();
	private LayoutInflater layoutInflater;

	@Override
    public Object getItem(int position) {
		return getTrack(position);
	}

	public PopularAdapter(PopularFragment owner, Context context) {
		super();
		this.owner = owner;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ChartTrack getTrack(int position) {
		return (ChartTrack) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since items are only ever appended.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = layoutInflater.inflate(R.layout.toptracks_item, null);
        }
        ChartTrack track = (ChartTrack) items.get(position);
	   // Hidden on every call, which also covers reused rows.
	   convertView.findViewById(R.id.Image).setVisibility(View.GONE);
	   ((TextView) convertView.findViewById(R.id.Rank)).setText(position+1 + ". ");
        ((TextView) convertView.findViewById(R.id.Title)).setText(track.title);
        ((TextView) convertView.findViewById(R.id.Artist)).setText(track.artist);
        return convertView;
    } 
	public void addTrack(ChartTrack track) {
		items.add(track);
		// Tells the list to redraw with the new row.
		notifyDataSetChanged();
	}
}
