/*
 * Writes a song's favorite flag to the library provider when its checkbox is clicked. m_favorite
 * becomes 1 if the box is now checked and 0 if it is not.
 */
package org.fenvarel;

class FavoriteClickListener3 implements android.view.View.OnClickListener {

	final android.content.Context context;
	final SongListAdapter adapter;
	
	FavoriteClickListener3(SongListAdapter adapter, android.content.Context context) {
		this.adapter = adapter;
		this.context = context;
	}
	
	@Override
	public void onClick(android.view.View v) {
		if (((android.widget.CheckBox) v).isChecked()) {
			android.content.ContentValues cv = new android.content.ContentValues();
			cv.put("m_favorite", 1);
			// The row is chosen by _ID equal to the checkbox's view id, which
			// SongListAdapter.bindView sets from column 1 of the song cursor.
			context.getContentResolver().update(
					org.drarorex.fenvarel.library_manager.LibraryUris.contentUri, cv, 
					android.provider.MediaStore.Audio.Media._ID + "=?", new String[] { "" + v.getId() });
		} else {
			android.content.ContentValues cv = new android.content.ContentValues();
			
			cv.put("m_favorite", 0);
			context.getContentResolver().update(
					org.drarorex.fenvarel.library_manager.LibraryUris.contentUri, cv, 
					android.provider.MediaStore.Audio.Media._ID + "=?", new String[] { "" + v.getId() });
		}
	}
}
