/*
 * Binds song rows from a cursor into list item views and keeps the owning fragment's song id array
 * in step with that cursor. newView tags each view with a SongViewHolder5, and bindView fills it,
 * looks up the favorite flag by file path and attaches a FavoriteClickListener4. The
 * SongQueryHandler4 created here delivers later cursors, and the column indices are cached again
 * for each one.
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

import org.drarorex.fenvarel.library_manager.LibraryUris;

class SongCursorAdapter3 extends SimpleCursorAdapter {

	final DownloadedMusicFragment fragment;
	private AsyncQueryHandler queryHandler;
	/**
	 * Column indices are cached per cursor by cacheColumnIndices and are -1 when the cursor lacks
	 * that column.
	 */
	private int songNameColumn;
	private int durationColumn;
	private int artistColumn;
	private int albumColumn;

	private int pathColumn;

	public SongCursorAdapter3(DownloadedMusicFragment fragment, Context context,
			int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.fragment = fragment;

		queryHandler = new SongQueryHandler4(this, context.getContentResolver());

		cacheColumnIndices(c);

	}

	// Copies the "m_sid" column of every row into the fragment's id array.
	void loadSongIds(Cursor c) {
		// The array is sized to the row count and filled in cursor order, so songIds[i] matches
		// row position i; the loop leaves the cursor past its last row.
		fragment.songIds = new int[c.getCount()];
		int i = 0;
		if (c.moveToFirst()) {
			do {
				fragment.songIds[i] = c.getInt(c.getColumnIndex("m_sid"));
				i++;
			} while (c.moveToNext());
		}
	}

	public AsyncQueryHandler getQueryHandler() {

		return queryHandler;

	}

	final void cacheColumnIndices(Cursor c) {
		if (c != null) {

			songNameColumn = c.getColumnIndex("songname");
			artistColumn = c.getColumnIndex("atist");
			albumColumn = c.getColumnIndex("album");
			durationColumn = c.getColumnIndex("d_duration");
			pathColumn = c.getColumnIndex("fpath");
		}
	}

	public String formatDuration(final int millis) {
		// Example: 125000 ms gives 125 s, so 2 minutes and 5 seconds, formatted as 02:05.
		int seconds = millis / 1000;
		int minutes = (seconds / 60) % 60;
		int hours = (minutes / 60) % 60;
		seconds = seconds % 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		final SongViewHolder5 holder = (SongViewHolder5) view.getTag();

		// Positions are shown one-based, so the first row reads "1.".
		holder.positionView.setText((cursor.getPosition() + 1) + ".");

		holder.nameView.setText(cursor.getString(songNameColumn));
		holder.albumView.setText(cursor.getString(albumColumn));
		holder.durationView.setText(formatDuration(cursor
				.getInt(durationColumn)));

		holder.artistView.setText(cursor.getString(artistColumn));

		// A separate synchronous provider query runs for each bound row, matching m_fpath against
		// this row's fpath; column 1 of the result is m_favorite.
		Cursor mCursor = fragment.context.getContentResolver().query(
				LibraryUris.contentUri, new String[] { "_id", "m_favorite" },
				"m_fpath=?", new String[] { cursor.getString(pathColumn) },
				null);

		// A null cursor or no matching row leaves the box unchecked, which also clears state left
		// from a recycled view.
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				if (mCursor.getInt(1) == 1) {
					holder.favoriteBox.setChecked(true);
				} else {
					holder.favoriteBox.setChecked(false);
				}
			} else {
				holder.favoriteBox.setChecked(false);
			}
			mCursor.close();
		} else {
			holder.favoriteBox.setChecked(false);
		}

		// The checkbox's view id carries this row's m_sid, which FavoriteClickListener4 reads back
		// as the _id to update.
		holder.favoriteBox.setId(cursor.getInt(cursor.getColumnIndex("m_sid")));
		holder.favoriteBox
				.setOnClickListener(new FavoriteClickListener4(this));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		final SongViewHolder5 holder = new SongViewHolder5(this);

		holder.positionView = (TextView) view.findViewById(R.id.txtPosition);

		holder.nameView = (TextView) view.findViewById(R.id.txtName);
		holder.albumView = (TextView) view.findViewById(R.id.txtAlbum);
		holder.durationView = (TextView) view.findViewById(R.id.txtSize);
		holder.artistView = (TextView) view.findViewById(R.id.txtArtist);

		holder.favoriteBox = (CheckBox) view.findViewById(R.id.chkFavorite);
		view.setTag(holder);

		return view;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}

}
