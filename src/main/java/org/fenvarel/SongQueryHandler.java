/*
 * Takes the finished song query and, for a non-null cursor, lets the owner load the song ids
 * first. It refreshes the column indexes before changeCursor, so rows never bind with stale
 * indexes.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class SongQueryHandler extends AsyncQueryHandler {
	final SongCursorAdapter adapter;
	
	public SongQueryHandler(SongCursorAdapter adapter, ContentResolver cr) {
		super(cr);
		this.adapter = adapter;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (cursor != null) {
			adapter.owner.loadSongIds(cursor);
			adapter.bindColumnIndexes(cursor);
			adapter.changeCursor(cursor);
		}
	}
}
