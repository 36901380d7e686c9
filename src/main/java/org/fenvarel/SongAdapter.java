/*
 * Cursor adapter for the song list. newView inflates a row and caches its views in a
 * SongViewHolder2 tag. bindView fills those views from the current cursor row, using column
 * indexes cached by cacheColumns. The adapter owns the SongQueryHandler2 that runs the library
 * query; when the query completes, the handler refreshes the indexes and swaps the cursor in. Each
 * bind also attaches a favourite listener to the row's checkbox.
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

class SongAdapter extends SimpleCursorAdapter {
    /**
     * Created in the constructor. The fragment starts its load through it.
     */
    private AsyncQueryHandler queryHandler;
    final SongListFragment fragment;

	

	public AsyncQueryHandler getQueryHandler() {
		return queryHandler;
	}

	/**
	 * Column indexes are refreshed whenever a new cursor arrives. getColumnIndex returns -1 when a
	 * column is absent.
	 */
	private int titleColumn;

	private int artistColumn;

	private int albumColumn;

	private int durationColumn;

	private int favoriteColumn;

	/**
	 * A null cursor, as passed at construction, leaves every index at 0 until the query result
	 * arrives.
	 */
	void cacheColumns(Cursor cursor) {
		if (cursor != null) {
			titleColumn = cursor
					.getColumnIndex("m_title");
			artistColumn = cursor
					.getColumnIndex("m_artist");
			albumColumn = cursor
					.getColumnIndex("m_album");
			durationColumn = cursor
					.getColumnIndex("r_duration");
			favoriteColumn = cursor
					.getColumnIndex("m_favorite");
		}
	}

	public SongAdapter(SongListFragment songlistfragment, Context context, int layout, Cursor cursor, String[] from, int[] to)
    {
        super(context, layout, cursor, from, to);
        fragment = songlistfragment;
        queryHandler = new SongQueryHandler2(this, context.getContentResolver());
        cacheColumns(cursor);
    }

	/**
	 * Converts milliseconds to mm:ss. Example: 3723000 ms gives 3723 s, so hour 1, min 62 and sec
	 * 3; min then drops to 2, giving "02:03". The hour is computed but not printed.
	 */
	public String formatDuration(int mills) {
		mills = mills / 1000;
		int hour = (mills / 60) / 60;
		int min = mills / 60;
		int sec = mills - (min * 60);
		min -= hour * 60;
		return String.format("%02d:%02d", new Object[] { Integer.valueOf(min), Integer.valueOf(sec) });
	}

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        SongViewHolder2 holder = (SongViewHolder2)view.getTag();
        // Shows a one-based number, e.g. row 0 as "1.".
        holder.positionView.setText((new StringBuilder()).append(cursor.getPosition() + 1).append(".").toString());
        holder.albumView.setText(cursor.getString(albumColumn));
        holder.artistView.setText(cursor.getString(artistColumn));
        holder.titleView.setText(cursor.getString(titleColumn));
        holder.durationView.setText(formatDuration(cursor.getInt(durationColumn)));
        if(cursor.getInt(favoriteColumn) == 1)
            holder.favoriteCheck.setChecked(true);
        else
            holder.favoriteCheck.setChecked(false);
        // Column 0 is the value FavoriteClickListener2 matches against _id, so the view id tells
        // it which row to update.
        holder.favoriteCheck.setId(cursor.getInt(0));
        // The listener is set again on every bind because recycled views are reused for different
        // songs.
        holder.favoriteCheck.setOnClickListener(new FavoriteClickListener2(this));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewgroup)
    {
        // super.newView inflates the layout given to the constructor.
        View view = super.newView(context, cursor, viewgroup);
        SongViewHolder2 holder = new SongViewHolder2(this);
        holder.titleView = (TextView)view.findViewById(R.id.txtName);
        holder.albumView = (TextView)view.findViewById(R.id.txtAlbum);
        holder.artistView = (TextView)view.findViewById(R.id.txtArtist);
        holder.positionView = (TextView)view.findViewById(R.id.txtPosition);
        holder.durationView = (TextView)view.findViewById(R.id.txtSize);
        holder.favoriteCheck = (CheckBox)view.findViewById(R.id.chkFavorite);
        // The tag lets bindView reach the views without calling findViewById on every bind.
        view.setTag(holder);
        return view;
    }
}
