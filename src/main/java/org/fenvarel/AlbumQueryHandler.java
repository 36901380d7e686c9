/*
 * Ignores token and cookie. A finished query's cursor replaces the adapter's through changeCursor,
 * which closes the previous cursor. A null result keeps the current cursor.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * AlbumCursorAdapter's query handler: hands the album cursor to the adapter.
 */
class AlbumQueryHandler extends AsyncQueryHandler {
	final AlbumCursorAdapter adapter;

	AlbumQueryHandler(AlbumCursorAdapter adapter, ContentResolver cr) {
		super(cr);
		this.adapter = adapter;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (cursor != null) {
			adapter.changeCursor(cursor);
		}
	}
}
