/*
 * Binds rows of the album query to list items, showing each album's name and its row count. The
 * adapter owns an AlbumQueryHandler, an AsyncQueryHandler that runs the query off the UI thread.
 * newView attaches an AlbumViewHolder to each inflated item, so bindView can fill the item without
 * searching its view tree again.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class AlbumCursorAdapter extends SimpleCursorAdapter {

	final AlbumListFragment fragment;
	private AsyncQueryHandler queryHandler;
	public AlbumCursorAdapter(AlbumListFragment _fragment, Context context, int layout,
			Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		fragment = _fragment;
		// AlbumQueryHandler is this adapter's query handler; queryAlbums starts the album query
		// through it.
		queryHandler = new AlbumQueryHandler(AlbumCursorAdapter.this, context.getContentResolver());
	}
	public AsyncQueryHandler getQueryHandler(){
		return queryHandler;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		AlbumViewHolder tag = (AlbumViewHolder) view.getTag();
		// Columns are read by position, so column 1 must be the album name and column 2 the count.
		// That is the order of the projection requested in AlbumListFragment.queryAlbums.
		tag.countView.setText("" + cursor.getInt(2));
		tag.titleView.setText(cursor.getString(1));
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		AlbumViewHolder tag = new AlbumViewHolder(AlbumCursorAdapter.this);
		tag.titleView = (TextView) v.findViewById(R.id.txtArtist);
		tag.countView = (TextView) v.findViewById(R.id.txtSongCount);
		v.setTag(tag);
		return v;
	}
}
