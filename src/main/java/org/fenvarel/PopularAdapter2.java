/*
 * Backs the popular-tracks list. TopTrack objects are appended one at a time through addTrack,
 * which refreshes the list. getView draws each track as a numbered row of title and artist with
 * its image hidden.
 */
package org.fenvarel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class PopularAdapter2 extends BaseAdapter {

	@Override
	public Object getItem(final int position) {
		return getTrackAt(position);
	}

	private ArrayList tracks = new ArrayList();
	private LayoutInflater inflater;
	final PopularFragment2 fragment;

	public PopularAdapter2(PopularFragment2 fragment,final Context context)
	{
		super();
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	/**
	 * Casts the stored entry. A position outside 0..getCount()-1 throws from ArrayList.get.
	 */
	public TopTrack getTrackAt(final int position) {
		return (TopTrack)tracks.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {


		if (view == null)
		{
			// Inflated without a parent. Recycled rows skip this step and are rebound below.
			view = inflater.inflate(R.layout.toptracks_item, null);
		}

		final TopTrack t = (TopTrack)tracks.get(position);
		
		view.findViewById(R.id.Image).setVisibility(View.GONE);

		final TextView rankView = (TextView)view.findViewById(R.id.Rank);
		// Rank is one-based: position 0 shows "1. ".
		rankView.setText((position +1)+". ");

		
		final TextView trackView = (TextView)view.findViewById(R.id.Title);
		trackView.setText(t.title);


		final TextView artistView = (TextView)view.findViewById(R.id.Artist);
		artistView.setText(t.artist);

		return view;
	}

	public void addTrack(TopTrack t) {
		tracks.add(t);
		this.notifyDataSetChanged();
	}

}
