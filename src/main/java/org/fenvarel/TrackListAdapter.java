/*
 * Shows tracks, each with a number, title, artist, album, duration and a favorite checkbox. Column
 * indices are cached by name from each cursor that arrives, through the constructor or
 * TrackQueryHandler, and bindView uses them. The checkbox id carries the song id for
 * TrackFavoriteClickListener.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class TrackListAdapter extends SimpleCursorAdapter {

	/**
	 * Cached cursor column positions. getColumnIndex gives -1 for a missing name, and each index
	 * stays 0 until a non-null cursor arrives.
	 */
	private int titleColumn;
	private int artistColumn;
	private int albumColumn;
	private int durationColumn;
	private int favoriteColumn;
	final SongListFragment4 owner;
	private AsyncQueryHandler queryHandler;

  public AsyncQueryHandler getQueryHandler(){
		return queryHandler;
	}
	void loadColumnIndices(Cursor cursor){

		// A null cursor, as at construction before the query returns, leaves the previous indices
		// in place.
		if (cursor != null) {

			titleColumn = cursor.getColumnIndex("m_title");
			artistColumn = cursor.getColumnIndex("m_artist");
			albumColumn = cursor.getColumnIndex("m_album");
			durationColumn = cursor.getColumnIndex("r_duration");
			favoriteColumn = cursor.getColumnIndex("m_favorite");
		}
	}

	public TrackListAdapter(SongListFragment4 parent, Context context, int layout,Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		owner=parent;
		queryHandler = new TrackQueryHandler(TrackListAdapter.this, context.getContentResolver());
		loadColumnIndices(cursor);
	}

	/**
	 * Converts milliseconds to "mm:ss" by integer division: 185000 gives 185 s, that is 3 min 5 s,
	 * shown as "03:05". Minutes are kept modulo 60, so 3725000 ms also shows "02:05".
	 */
	public String formatDuration(int d){
		int round = 60;
		int seconds = d / 1000;
		int minutes = seconds / round;
		int hours = minutes / round;
		seconds = seconds % round;
		minutes = minutes % round;

		return String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TrackViewHolder tag = (TrackViewHolder) view.getTag();
		// Positions are shown 1-based, so cursor row 0 displays "1.".
		tag.positionView.setText((cursor.getPosition() + 1) + ".");
		tag.albumView.setText(cursor.getString(albumColumn));
		tag.artistView.setText(cursor.getString(artistColumn));
		tag.titleView.setText(cursor.getString(titleColumn));
		tag.durationView.setText(formatDuration(cursor.getInt(durationColumn)));


		// Only exactly 1 checks the box; any other value clears it, which also resets a recycled
		// row.
		if (cursor.getInt(favoriteColumn) == 1) {
			tag.favoriteBox.setChecked(true);
		} else {
			tag.favoriteBox.setChecked(false);
		}
		// the checkbox id carries the row id of the first column
		tag.favoriteBox.setId(cursor.getInt(0));
		tag.favoriteBox.setOnClickListener(new TrackFavoriteClickListener(TrackListAdapter.this));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Finds the child views once per inflated item and keeps them in a TrackViewHolder tag for
		// bindView.
		View v = super.newView(context, cursor, parent);

		TrackViewHolder tag = new TrackViewHolder(TrackListAdapter.this);

		tag.titleView = (TextView) v.findViewById(R.id.txtName);
		tag.albumView = (TextView) v.findViewById(R.id.txtAlbum);
		tag.artistView = (TextView) v.findViewById(R.id.txtArtist);
		tag.positionView = (TextView) v.findViewById(R.id.txtPosition);
		tag.favoriteBox = (CheckBox) v.findViewById(R.id.chkFavorite);
		tag.durationView = (TextView) v.findViewById(R.id.txtSize);
		v.setTag(tag);

		return v;
	}
}
