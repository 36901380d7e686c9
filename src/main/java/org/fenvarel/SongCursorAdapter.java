/*
 * Cursor adapter for the song list. Column indexes are looked up by name once per cursor: in the
 * constructor, and again by SongQueryHandler before each new cursor is swapped in. This lets
 * bindView read every column by index. Each row gets a holder for its views and a favorite
 * checkbox tied to the song's _id.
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

class SongCursorAdapter extends SimpleCursorAdapter {

	final SongListFragment owner;
	private AsyncQueryHandler queryHandler;
	public AsyncQueryHandler getQueryHandler() {
		return queryHandler;
	}

	/**
	 * Cached indexes stay 0 until a non-null cursor is bound, so rows must not be bound before
	 * then.
	 */
	private int titleColumn;
	private int artistColumn;
	private int albumColumn;
	private int durationColumn;
	private int favoriteColumn;

	void bindColumnIndexes(Cursor cursor) {
		if (cursor != null) {
			titleColumn = cursor.getColumnIndex("m_title");
			artistColumn = cursor.getColumnIndex("m_artist");
			albumColumn = cursor.getColumnIndex("m_album");
			durationColumn = cursor.getColumnIndex("r_duration");
			favoriteColumn = cursor.getColumnIndex("m_favorite");
		}
	}

	public SongCursorAdapter(
			SongListFragment owner,
			Context context, 
			int layout,
			Cursor c,
			String[] from, 
			int[] to) {
		super(context, layout, c, from, to);
		this.owner = owner;
		queryHandler = new SongQueryHandler(this, context.getContentResolver());
		bindColumnIndexes(c);
	}

	/**
	 * Splits milliseconds into whole minutes and seconds: 125000 ms is 125 s, which gives "02:05".
	 */
	public String formatDuration(int ms) {
		int seconds = 0, minutes = 0, hours = 0;
		seconds = ms / 1000;
		minutes = seconds / 60;
		hours = minutes / 60;
		seconds = seconds % 60;
		minutes = minutes % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SongViewHolder vh = (SongViewHolder) view.getTag();
		// Shows the 0-based cursor position counting from 1, so row 0 reads "1.".
		vh.positionView.setText(cursor.getPosition() + 1 + ".");
		vh.albumView.setText(cursor.getString(albumColumn));
		vh.artistView.setText(cursor.getString(artistColumn));
		vh.titleView.setText(cursor.getString(titleColumn));
		vh.durationView.setText(formatDuration(cursor.getInt(durationColumn)));
		// Set in both branches because a reused checkbox may still carry an earlier row's state.
		if (cursor.getInt(favoriteColumn) == 1) {
			vh.favoriteCheck.setChecked(true);
		} else {
			vh.favoriteCheck.setChecked(false);
		}
		// Column 0 is the row's _id; FavoriteClickListener reads it back through getId to pick the
		// song to update.
		vh.favoriteCheck.setId(cursor.getInt(0));
		vh.favoriteCheck.setOnClickListener(new FavoriteClickListener(this));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The base class inflates the layout that was passed to the constructor.
		View rowView = super.newView(context, cursor, parent);
		SongViewHolder vh = new SongViewHolder(this);
		vh.titleView = (TextView) rowView.findViewById(R.id.txtName);
		vh.albumView = (TextView) rowView.findViewById(R.id.txtAlbum);
		vh.artistView = (TextView) rowView.findViewById(R.id.txtArtist);
		vh.positionView = (TextView) rowView.findViewById(R.id.txtPosition);
		vh.durationView = (TextView) rowView.findViewById(R.id.txtSize);
		vh.favoriteCheck = (CheckBox) rowView.findViewById(R.id.chkFavorite);
		rowView.setTag(vh);
		return rowView;
	}

}
