/*
 * Rebuilds the fragment's song id array from the fragment's current cursor whenever that cursor
 * reports a data change.
 */
package org.fenvarel;

import android.database.DataSetObserver;

class SongDataObserver extends DataSetObserver {
	final SongQueryHandler4 handler;

	SongDataObserver(SongQueryHandler4 handler) {
		this.handler = handler;

	}

	@Override
	public void onChanged() {
		super.onChanged();

		handler.adapter.loadSongIds(handler.adapter.fragment.cursor);

	}

}
