/*
 * Receives the adapter's async query result and installs it. songIds and the column indices are
 * cached before changeCursor, so bindView and the player see the new rows. changeCursor also
 * closes the previous cursor. A null result is ignored.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class SongQueryHandler3 extends AsyncQueryHandler {
    final SongCursorAdapter2 adapter;

    public SongQueryHandler3(final SongCursorAdapter2 adapter, final ContentResolver cr) {
        super(cr);
        this.adapter = adapter;
    }

    @Override
    protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
        if (cursor != null) {
            adapter.fragment.cacheSongIds(cursor);
            adapter.cacheColumnIndices(cursor);
            this.adapter.changeCursor(cursor);
        }
    }
}
