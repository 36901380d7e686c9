/*
 * Receives the finished favorites query and hands its cursor to the adapter; a null cursor leaves
 * the list unchanged.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class FavoriteQueryHandler extends AsyncQueryHandler
{
	final FavoriteTrackAdapter adapter;

	public FavoriteQueryHandler(FavoriteTrackAdapter _adapter, ContentResolver resolver)
	{
		super(resolver);
		adapter = _adapter;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor cursor)
	{
		if (cursor != null) {
		  adapter.owner.loadSongIds(cursor);
			// Indices are refreshed before changeCursor, so the next bindView reads the columns of
			// the new cursor.
			adapter.loadColumnIndices(cursor);
			adapter.changeCursor(cursor);
		}
	}
}
