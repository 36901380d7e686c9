/*
 * Receives each finished asynchronous query and passes its cursor to the adapter's current host
 * through setCursor; token and cookie are ignored.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class QueryHandler extends AsyncQueryHandler {
	final DownloadCursorAdapter owner;
	public QueryHandler(DownloadCursorAdapter owner,ContentResolver cr) {
		super(cr);
		this.owner=owner;
	}
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor){
		owner.host.setCursor(cursor);
	}
	
}
