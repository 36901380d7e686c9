/*
 * Binds rows of the downloads table to song_item views for DownloadedFragment. It gives
 * SimpleCursorAdapter empty from/to arrays, so bindView fills every field itself using column
 * indexes cached from the current cursor. DownloadQueryHandler loads the cursor in the background
 * and refreshes those indexes before swapping it in. newView attaches a DownloadViewHolder, so
 * rebinding a row skips the view lookups.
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

class DownloadAdapter extends SimpleCursorAdapter {
	private AsyncQueryHandler queryHandler;
	final DownloadedFragment fragment;

	/**
	 * These positions stay 0 until a non-null cursor is seen, and getColumnIndex gives -1 for a
	 * missing column.
	 */
	private int songNameColumn;
	private int artistColumn;
	private int albumColumn;
	private int durationColumn;

	void updateColumnIndexes(Cursor cursor) {
		if (cursor != null) {
			songNameColumn = cursor.getColumnIndex("songname");
			artistColumn = cursor.getColumnIndex("atist");
			albumColumn = cursor.getColumnIndex("album");
			durationColumn = cursor.getColumnIndex("d_duration");
		}
	}
	
	public DownloadAdapter(DownloadedFragment fragment, Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.fragment = fragment;
		queryHandler = new DownloadQueryHandler(this, context.getContentResolver());

		// DownloadedFragment passes its null cursor field here, so the indexes stay unset until
		// the query completes.
		updateColumnIndexes(c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final DownloadViewHolder holder = (DownloadViewHolder) view.getTag();

		// The position is shown 1-based, so the first row reads "1.".
		holder.positionView.setText((cursor.getPosition() + 1) + ".");
		holder.albumView.setText(cursor.getString(albumColumn));
		holder.artistView.setText(cursor.getString(artistColumn));
		holder.nameView.setText(cursor.getString(songNameColumn));

		final String duration = formatDuration(cursor.getInt(durationColumn));
		holder.sizeView.setText(duration);
		// The layout's favourite checkbox is hidden in this list.
		holder.favoriteBox.setVisibility(View.GONE);
	}

	/**
	 * Example: 185000 ms is 185 s and 3 min, which gives "03:05". Minutes are taken mod 60, so
	 * 3725000 ms shows "02:05".
	 */
	public String formatDuration(int milliseconds) {
		int seconds = milliseconds / 1000;
		int minutes = seconds / 60;
		int hours = minutes / 60;
		return String.format("%02d:%02d", minutes % 60, seconds % 60);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = super.newView(context, cursor, parent);

		final DownloadViewHolder holder = new DownloadViewHolder(this);
		holder.nameView = (TextView) view.findViewById(R.id.txtName);
		holder.albumView = (TextView) view.findViewById(R.id.txtAlbum);
		holder.artistView = (TextView) view.findViewById(R.id.txtArtist);
		holder.positionView = (TextView) view.findViewById(R.id.txtPosition);
		holder.sizeView = (TextView) view.findViewById(R.id.txtSize);
		holder.favoriteBox = (CheckBox) view.findViewById(R.id.chkFavorite);
		view.setTag(holder);
		return view;
	}

	public AsyncQueryHandler getQueryHandler() {
		return queryHandler;
	}
}
