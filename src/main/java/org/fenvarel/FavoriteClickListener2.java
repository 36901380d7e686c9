/*
 * Click handler on each row's favourite checkbox. It writes m_favorite 1 or 0 to the library row
 * whose _id equals the checkbox's view id, which SongAdapter.bindView sets from the row's column
 * 0.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class FavoriteClickListener2 implements View.OnClickListener {
	final SongAdapter adapter;
	 FavoriteClickListener2(SongAdapter songadapter) {
		super();
		adapter=songadapter;
	}
	@Override
	public void onClick(View button) {
		// A CheckBox toggles before its click listener runs, so isChecked already gives the new
		// state.
		if (((CheckBox) button).isChecked()) {
			ContentValues c_values = new ContentValues();
			c_values.put("m_favorite", 1);
			adapter.fragment.context.getContentResolver().update(
					LibraryUris.contentUri, c_values,
					"_id=?",
					new String[] { button.getId() + "" });
		}
		else {				
			ContentValues c_values = new ContentValues();
			c_values.put("m_favorite", 0);
			adapter.fragment.context.getContentResolver().update(
					LibraryUris.contentUri, c_values,
					"_id=?",
					new String[] { button.getId() + "" });
		}
	}
}
