/*
 * Writes a favorite toggle back to the library provider: a click on a row's checkbox sets
 * m_favorite to 1 or 0 on the row whose _id equals the checkbox's view id.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class FavoriteClickListener4 implements View.OnClickListener {
	final SongCursorAdapter3 adapter;

	FavoriteClickListener4(SongCursorAdapter3 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The checkbox has already flipped when onClick runs, so isChecked gives the new state.
		if (((CheckBox) v).isChecked()) {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1);
			adapter.fragment.context.getContentResolver().update(
					LibraryUris.contentUri, values, "_id=?",
					new String[] { v.getId() + "" });
		} else {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 0);
			adapter.fragment.context.getContentResolver().update(
					LibraryUris.contentUri, values, "_id=?",
					new String[] { v.getId() + "" });
		}
	}
}
