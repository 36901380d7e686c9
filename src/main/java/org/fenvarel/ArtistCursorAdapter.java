/*
 * Cursor adapter for the artist list. It owns an AsyncQueryHandler that swaps in the cursor once
 * the query completes. Each row is built once with a holder for its two text views. Those views
 * are then filled for each row from fixed cursor columns.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class ArtistCursorAdapter extends SimpleCursorAdapter {
	final ArtistListFragment owner;
	private AsyncQueryHandler queryHandler;
	public AsyncQueryHandler getQueryHandler() {
		return queryHandler;
	}

	public ArtistCursorAdapter(ArtistListFragment owner, 
			Context context,
			int layout, 
			Cursor c, 
			String[] from, 
			int[] to) {
		super(context, layout, c, from, to);
		
		this.owner = owner;
		// Created here so the fragment can start the query through getQueryHandler right after it
		// builds the adapter.
		queryHandler = new ArtistQueryHandler(this, context.getContentResolver());
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ArtistViewHolder vh = (ArtistViewHolder) view.getTag();
		// Columns are read by index and match the fragment's projection: 1 is m_artist and 2 is
		// count(*).
		vh.countView.setText(""+cursor.getInt(2));
		vh.nameView.setText(cursor.getString(1));
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View rowView = super.newView(context, cursor, parent);
		ArtistViewHolder vh = new ArtistViewHolder(this);
		vh.nameView = (TextView) rowView.findViewById(R.id.txtArtist);
		vh.countView = (TextView) rowView.findViewById(R.id.txtSongCount);
		rowView.setTag(vh);
		return rowView;
	}

}
