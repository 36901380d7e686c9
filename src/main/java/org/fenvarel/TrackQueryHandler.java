/*
 * Receives finished track queries. For a non-null cursor it lets the owner record the song ids,
 * then refreshes the adapter's column indices before swapping the cursor in; a null result is
 * ignored.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class TrackQueryHandler extends AsyncQueryHandler {
	final TrackListAdapter adapter;
	public TrackQueryHandler(TrackListAdapter _adapter,
	                         ContentResolver resolver) {
		super(resolver);
		adapter = _adapter;
	}
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (cursor != null) {
			adapter.owner.loadSongIds(cursor);
			adapter.loadColumnIndices(cursor);
			adapter.changeCursor(cursor);
		}
	}
}
