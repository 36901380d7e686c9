/*
 * Binds play history rows to song_item views, keeping each row's child views in a
 * HistoryViewHolder tag that newView creates and bindView fills. Column indices are looked up once
 * per cursor by updateColumnIndices and reused for every row. The favorite state is not in the
 * history row, so each bind queries the library by file path. The checkbox id carries m_sid for
 * FavoriteClickListener5.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class HistoryCursorAdapter extends SimpleCursorAdapter {
	final PlayHistoryFragment fragment;
	private AsyncQueryHandler queryHandler;

	public AsyncQueryHandler getQueryHandler()
	{
		return queryHandler;
	}

	private int nameColumn;
	private int artistColumn;
	private int albumColumn;
	private int timestampColumn;
	private int pathColumn;
	
	/**
	 * Must run again whenever a different cursor is used, since bindView reads these cached
	 * indices; a null cursor keeps the old ones, and a missing column gives -1.
	 */
	void updateColumnIndices(Cursor c)
	{
		if (c != null) {
			nameColumn = c.getColumnIndex("hp_songname");
			artistColumn = c.getColumnIndex("hp_atist");
			albumColumn = c.getColumnIndex("hp_album");
			timestampColumn = c.getColumnIndex("hp_timestamp");
			pathColumn = c.getColumnIndex("hp_fpath");
		}
	}			
	
	public HistoryCursorAdapter(PlayHistoryFragment parent, Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		fragment = parent;
		// The fragment's async history query goes through this handler, which is given the adapter
		// itself.
		queryHandler = new HistoryQueryHandler(this, context.getContentResolver());
		updateColumnIndices(c);
	}

	public String formatTimestamp(long millis){
		Date date = new Date(millis);
		// HH is a 24-hour clock, so 15:04:05 shows as 15:04:05.
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		return dFormat.format(date);
	}
	
	public void bindView(View view, Context context, Cursor cursor) {

		final HistoryViewHolder item = (HistoryViewHolder) view.getTag();
		
		
		// Positions are zero-based, so the first row shows "1.".
		item.positionView.setText((cursor.getPosition() + 1) + ".");
		
		item.albumView.setText(cursor.getString(albumColumn));
		
		item.artistView.setText(cursor.getString(artistColumn));

		item.nameView.setText(cursor.getString(nameColumn));
				
		item.timeView.setText(formatTimestamp(cursor.getLong(timestampColumn)));
		// FavoriteClickListener5 reads this id back as the library _id it updates.
		item.favoriteBox.setId(cursor.getInt(cursor.getColumnIndex("m_sid")));
		// Matched by path; the box is unchecked when the cursor is null or empty, or when its
		// m_favorite is anything but 1.
		Cursor favCursor = fragment.context.getContentResolver().query(LibraryUris.contentUri, new String[]{"_id", "m_favorite"},"m_fpath=?", new String[]{cursor.getString(pathColumn)},null);
		if (favCursor != null) {
			if (favCursor.moveToFirst()){
				if (favCursor.getInt(1) == 1) {
					item.favoriteBox.setChecked(true);
				}
				else{
					item.favoriteBox.setChecked(false);
				}					
			}
			else{
				item.favoriteBox.setChecked(false);
			}
			favCursor.close();
		}
		else{
			item.favoriteBox.setChecked(false);
		}
		item.favoriteBox.setOnClickListener(new FavoriteClickListener5(this));
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		HistoryViewHolder item = new HistoryViewHolder(this);
		item.nameView = (TextView) view.findViewById(R.id.txtName);
		item.albumView = (TextView) view.findViewById(R.id.txtAlbum);
		item.artistView = (TextView)view.findViewById(R.id.txtArtist);
		item.positionView = (TextView)view.findViewById(R.id.txtPosition);
		item.favoriteBox = (CheckBox)view.findViewById(R.id.chkFavorite);
		item.timeView = (TextView)view.findViewById(R.id.txtSize);
		
		view.setTag(item);
		return view;
	}	
}
