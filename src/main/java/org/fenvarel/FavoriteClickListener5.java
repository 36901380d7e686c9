/*
 * Copies a favorite checkbox's state into the library's m_favorite column, finding the row by the
 * view's id, which HistoryCursorAdapter.bindView set from the song's m_sid.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class FavoriteClickListener5 implements View.OnClickListener {
	
	FavoriteClickListener5(HistoryCursorAdapter mAdapter) {
		this.adapter = mAdapter;
	}
	
	final HistoryCursorAdapter adapter;
	
	@Override
	public void onClick(View view) {
		CheckBox chk = (CheckBox) view;
		// The checkbox has already toggled when onClick runs, so checked writes 1 and unchecked
		// writes 0.
		if (chk.isChecked()) {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1);
			adapter.fragment.context.getContentResolver().update(LibraryUris.contentUri, values, "_id=?", new String[]{"" + view.getId()});
		}
		else{
			ContentValues values = new ContentValues();
			values.put("m_favorite", 0);
			adapter.fragment.context.getContentResolver().update(LibraryUris.contentUri, values, "_id=?", new String[]{view.getId() + ""});			
		}
	}
}
