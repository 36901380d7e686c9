/*
 * Receives the asynchronous song query result and installs the cursor on the adapter and fragment.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class SongQueryHandler4 extends AsyncQueryHandler {
	final SongCursorAdapter3 adapter;

	public SongQueryHandler4(SongCursorAdapter3 adapter, ContentResolver cr) {
		super(cr);
		this.adapter = adapter;

	}

	@Override
	protected void onQueryComplete(final int token, final Object cookie,
			final Cursor cursor) {

		// Ids and column indices are set before changeCursor, so rows bound afterwards use the new
		// cursor's indices; a null result changes nothing.
		if (cursor != null) {
			adapter.loadSongIds(cursor);
			adapter.cacheColumnIndices(cursor);
			adapter.changeCursor(cursor);
			adapter.fragment.cursor = cursor;
			adapter.fragment.dataObserver = new SongDataObserver(this);
			adapter.fragment.cursor
					.registerDataSetObserver(adapter.fragment.dataObserver);
		}

	}

}
