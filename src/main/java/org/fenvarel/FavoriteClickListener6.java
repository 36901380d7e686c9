/*
 * Saves a favorite checkbox toggle from the favorites list. The box's view id holds the song's
 * _id, so that row's m_favorite becomes 1 or 0 through the library content URI.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class FavoriteClickListener6 implements View.OnClickListener
{
	final FavoriteTrackAdapter adapter;

	FavoriteClickListener6(FavoriteTrackAdapter _adapter)
	{
		adapter = _adapter;
	}

	public void onClick(View v)
	{
		CheckBox chk = (CheckBox)v;
		// The box has already toggled when onClick runs, so isChecked gives the new state to
		// store.
		if (chk.isChecked()) {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1); 
			adapter.owner.context.getContentResolver().update(LibraryUris.contentUri, values, "_id=?", new String[]{v.getId()+""});
		} else {
			ContentValues values = new ContentValues();
			values.put("m_favorite", 0); 
      adapter.owner.context.getContentResolver().update(LibraryUris.contentUri, values, "_id=?", new String[]{v.getId()+""});
		}
	}
}
