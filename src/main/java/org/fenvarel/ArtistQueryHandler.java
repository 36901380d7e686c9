/*
 * Receives the artist query result on the thread that created the handler. A non-null cursor goes
 * to the adapter, which closes the cursor it replaces; a null one leaves the list as it was.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class ArtistQueryHandler extends AsyncQueryHandler{
	final ArtistCursorAdapter adapter;
	public ArtistQueryHandler(ArtistCursorAdapter adapter, ContentResolver cr) {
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
