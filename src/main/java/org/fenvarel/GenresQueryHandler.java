/*
 * Swaps the finished genres query cursor into GenresAdapter and ignores a null result. No index
 * refresh is needed, because the adapter reads fixed column positions.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class GenresQueryHandler extends AsyncQueryHandler {
	final GenresAdapter adapter;
	public GenresQueryHandler(GenresAdapter adapter, ContentResolver cr){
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
