/*
 * Receives the background downloads query for DownloadAdapter and swaps the result in. A null
 * cursor is ignored and the current list stays.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class DownloadQueryHandler extends AsyncQueryHandler {
    final DownloadAdapter adapter;

    public DownloadQueryHandler(DownloadAdapter adapter, ContentResolver cr) {
        super(cr);
        this.adapter = adapter;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor != null) {
            // The indexes are updated before changeCursor, so rows bound from the new cursor use
            // its column positions.
            adapter.updateColumnIndexes(cursor);
            adapter.changeCursor(cursor);
        }
    }
}
