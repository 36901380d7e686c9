/*
 * Receives the result of an asynchronous history query on the thread that created the handler, and
 * passes it to the adapter and its fragment.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class HistoryQueryHandler extends AsyncQueryHandler {
	/**
	 * Its fragment field is where each new result's song ids are loaded.
	 */
	final HistoryCursorAdapter adapter;

	public HistoryQueryHandler(HistoryCursorAdapter adapter, ContentResolver contentResolver) {
		super(contentResolver);
		this.adapter = adapter;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// A null cursor is ignored and the old rows stay. songIds and column indexes are refreshed
		// before changeCursor, so rebinding uses the new indexes.
		if (cursor != null) {
			adapter.fragment.loadSongIds(cursor);
			adapter.updateColumnIndices(cursor);
			adapter.changeCursor(cursor);
		}
	}
}
