/*
 * Shows song rows from a library cursor, caching each row's views in a SongViewHolder3 that is
 * built in newView and filled in bindView. Before a new cursor is swapped in, collectSids copies
 * every row's m_sid into SongListFragment2.songIds, and bindColumns caches the column indices that
 * bindView relies on. For each bound row, a separate provider query by file path decides whether
 * the favorite box is checked. A FavoriteClickListener3 then writes later clicks back.
 */
package org.fenvarel;

import android.widget.TextView;

public class SongListAdapter extends android.widget.SimpleCursorAdapter {
	
	/**
	 * obtains mp3 ID
	 * 
	 * @param c Cursor obtained from mp3 list
	 */
	public void collectSids(android.database.Cursor c) {
		// The array is sized to the row count and replaces the shared static ids that
		// PlayServiceConnection3 hands to the player. An empty cursor gives an empty array.
		SongListFragment2.songIds = new int[c.getCount()];
		int i = 0;
		if (c.moveToFirst()) {
			do {
				SongListFragment2.songIds[i] = c.getInt(c.getColumnIndex("m_sid"));
				i++;
			} while (c.moveToNext());
		}
	}
	
	/**
	 * identifies columns required
	 *
	 * @param cur Cursor of query
	 */
	final void bindColumns(android.database.Cursor cur) {
		// A null cursor leaves the previous indices in place.
		if (cur != null) {
			titleColumn    = cur.getColumnIndex("m_title");
			artistColumn   = cur.getColumnIndex("m_artist");
			albumColumn    = cur.getColumnIndex("m_album");
			durationColumn = cur.getColumnIndex("r_duration");
			pathColumn     = cur.getColumnIndex("m_fpath");
		}
	}
	
	/**
	 * formats audio duration
	 * 
	 * @param duration Duration of the audio
	 * @return Formatted string of duration
	 */
	public String formatDuration(int duration) {
		// Converts milliseconds to mm:ss, with hours folded away by modulo 60. For example,
		// 3,725,000 ms gives sec 3725, minute 62 and remsec 5, shown as "02:05".
		int sec     = duration / 1000;
		int minute  = sec/60;
		int hour    = minute/60;
		int remsec  = sec%60;
		return String.format("%02d:%02d", minute%60, remsec);
	}
	
	/**
	 * @param context
	 * @param c Cursor
	 */
	public SongListAdapter(android.content.Context context, int layout, android.database.Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
	
	/**
	 * binds the view
	 */
	public void bindView(android.view.View view, android.content.Context context, android.database.Cursor cursor) {
		SongViewHolder3 holder = (SongViewHolder3) view.getTag();

		// Cursor positions are zero-based, so the first row shows "1.".
		holder.positionView.setText((cursor.getPosition() + 1) + ".");
		holder.albumView.setText(cursor.getString(albumColumn));
		holder.artistView.setText(cursor.getString(artistColumn));
		holder.titleView.setText(cursor.getString(titleColumn));
		holder.sizeView.setText(formatDuration(cursor.getInt(durationColumn)));
		
		// Column 1 of the row becomes the checkbox id, which FavoriteClickListener3 later uses as
		// the _ID to update.
		holder.favoriteBox.setId(cursor.getInt(1));
		
		// Look up the favorite flag of this file and update the favorite box
		android.database.Cursor favcur = context.getContentResolver()
				.query(org.drarorex.fenvarel.library_manager.LibraryUris.contentUri, 
						new String[] { android.provider.BaseColumns._ID, "m_favorite"}, 
						"m_fpath=?",
						new String[] { cursor.getString(pathColumn) }, 
						null);
		// A missing provider cursor, no matching row or a flag other than 1 each leave the box
		// unchecked. Every branch sets the box, so a recycled row does not keep an old tick.
		if (favcur != null) {
			if (favcur.moveToFirst()) {
				if (favcur.getInt(1) == 1) {
					holder.favoriteBox.setChecked(true);
				} else {
					holder.favoriteBox.setChecked(false);
				}
			} else {
				holder.favoriteBox.setChecked(false);
			}
			favcur.close();
		} else {
			holder.favoriteBox.setChecked(false);
		}
		
		// A new listener is attached on every bind, replacing the one from the row's earlier use.
		holder.favoriteBox.setOnClickListener(new FavoriteClickListener3(this, context));
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#getItem(int)
	 */
	public Object getItem(int position) {
        return super.getItem(position);
    }
	
	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	public android.view.View newView(android.content.Context context, android.database.Cursor cursor, android.view.ViewGroup parent) {
		// The superclass inflates the row layout. The view lookups below run once per new row, not
		// once per bind.
		android.view.View v = super.newView(context, cursor, parent);
		
		SongViewHolder3 holder = new SongViewHolder3(this);
		holder.titleView       = (TextView) v.findViewById(R.id.txtName);
		holder.albumView       = (TextView) v.findViewById(R.id.txtAlbum);
		holder.artistView      = (TextView) v.findViewById(R.id.txtArtist);
		holder.positionView    = (TextView) v.findViewById(R.id.txtPosition);
		holder.sizeView        = (TextView) v.findViewById(R.id.txtSize);
		holder.favoriteBox     = (android.widget.CheckBox) v.findViewById(R.id.chkFavorite);
		
		v.setTag(holder);
		
		return v;
	}
	
	/**
	 * Column indices set by bindColumns. bindView reads them, so bindColumns must run before any
	 * row is bound.
	 */
	private int titleColumn;
	private int artistColumn;
	private int albumColumn;// the column indices
	private int pathColumn;
	private int durationColumn;
	
}
