/*
 * Receives the result of the library query the fragment starts through the adapter. For a non-null
 * cursor it fills songIds, refreshes the adapter's column indexes and then swaps the cursor in.
 * This order ensures bindView runs with the new indexes.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class SongQueryHandler2 extends AsyncQueryHandler {
    final SongAdapter adapter;
	public SongQueryHandler2(SongAdapter songadapter,
			ContentResolver contentResolver) {
		super(contentResolver);
		adapter=songadapter;			
	}
	@Override
	protected void onQueryComplete(int token, Object cookie,
			Cursor cursor) {
		if (cursor != null) {
			adapter.fragment.loadSongIds(cursor);
			adapter.cacheColumns(cursor);
			// changeCursor also closes the previous cursor.
			adapter.changeCursor(cursor);
		}
	}
}
