/*
 * Toggles a song's favorite flag in the library provider when the row checkbox is clicked, writing
 * 1 when checked and 0 when unchecked to m_favorite.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import org.drarorex.fenvarel.library_manager.LibraryContract;

class FavoriteClickListener implements View.OnClickListener {
	final SongCursorAdapter adapter;
	FavoriteClickListener(SongCursorAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		if (((CheckBox) v).isChecked()) {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1);
			// SongCursorAdapter.bindView set the checkbox id to the row's _id, so that id selects
			// the song to update.
			adapter.owner.context.getContentResolver().update(LibraryContract.SONG_CONTENT_URI, values, "_id=?",
					new String[] { "" + v.getId() });
		} else {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 0);
			adapter.owner.context.getContentResolver().update(LibraryContract.SONG_CONTENT_URI, values, "_id=?",
					new String[] { "" + v.getId() });
		}
	}
}
