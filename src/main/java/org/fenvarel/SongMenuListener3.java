/*
 * Acts on the menu choice for the song at position in the list cursor. Share and edit call
 * straight into the owning SongListFragment2. The other entries open a dialog or a service binding
 * whose listeners take this object and read its fields. Play binds the player service, Delete and
 * Set as ringtone show confirm dialogs, Edit information starts EditPager with the row's details,
 * and entry 6 offers Favorites plus the saved playlist names as checkboxes.
 */
package org.fenvarel;

import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * Handles the choice made in the menu dialog of an item of the song list.
 */
class SongMenuListener3 implements android.content.DialogInterface.OnClickListener {

	final SongListFragment2 owner;
	final int position;
	final java.io.File file;
	final android.database.Cursor cursor;
	final String title;
	final String filePath;
	
	private org.drarorex.fenvarel.fetch.PlaylistStore playlistStore;
	private String[] favoriteNames;
	
	SongMenuListener3(SongListFragment2 owner, int pos, java.io.File file, android.database.Cursor c, String title, String filePath) {
		this.owner = owner;
		this.position = pos;
		this.file = file;
		this.cursor = c;
		this.title = title;
		this.filePath = filePath;
	}
	
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		switch (which) {
			case 0:// play
				PlayServiceConnection3 conn = new PlayServiceConnection3(this);
				// Playback starts only once binding completes, in
				// PlayServiceConnection3.onServiceConnected.
				org.drarorex.fenvarel.player.service.PlayerService.bindService(owner.context, conn);
				break;
			case 1:
				android.view.LayoutInflater mInflater = android.view.LayoutInflater.from(owner.context);
				// The delete dialog's checkbox is kept on owner.deleteFileCheck. The confirm
				// listener then calls owner.deleteFile with this file and position.
				android.view.View delView = mInflater.inflate(R.layout.dia_delete, null);
				owner.deleteFileCheck = (android.widget.CheckBox) delView.findViewById(R.id.dia_del_mcheck);
				AlertDialog.Builder delDialog = new AlertDialog.Builder(owner.context);
				delDialog.setTitle("Delete").setView(delView)
					.setPositiveButton(owner.getString(R.string.dialog_btn_ok), new DeleteConfirmListener3(this))
					.setNegativeButton(owner.getString(R.string.dialog_btn_cancel), new DeleteCancelListener3(this));
				delDialog.create().show();
				break;
			case 2:// set as ringtone
				AlertDialog.Builder ringDialog = new AlertDialog.Builder(owner.context);
				// Entry 0 starts checked. RingTypeListener2 stores each pick in
				// owner.ringtoneType, and RingOkListener reads it there.
				owner.ringtoneType = 0;
				ringDialog.setTitle(owner.getString(R.string.ring_picker_title))
					.setSingleChoiceItems(R.array.ring_types, 0, new RingTypeListener2(this))
					.setPositiveButton(R.string.dialog_btn_ok, new RingOkListener(this))
					.setNegativeButton(R.string.dialog_btn_cancel, new RingCancelListener2(this));
				ringDialog.create().show();
				break;
			case 3:// share operation
				owner.shareFile(file);
				break;
			case 4:// edit audio file
				owner.editFile(file);
				break;
			case 5:// edit information
				try {
					// The cursor is moved to this row before column 0 is read as the id, along
					// with the artist and album columns. Any failure is only printed, and no
					// editor opens.
					cursor.moveToPosition(position);
					android.content.Intent intent = new android.content.Intent(owner.context, EditPager.class);
					intent.putExtra("_ids", cursor.getInt(0));
					intent.putExtra("_titles", title);
					intent.putExtra("_artists", cursor.getString(cursor.getColumnIndex("m_artist")));
					intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("m_album")));
					intent.putExtra("f_path", filePath);
					owner.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				owner.listNames = loadFavoriteNames();
				// A fresh list is made for each dialog, so toggles from an earlier dialog are not
				// applied again.
				selectedItems = new ArrayList();
				AlertDialog.Builder playlistDialog = new AlertDialog.Builder(owner.context);
				// No item starts checked. PlaylistChoiceListener2 records each toggle as an
				// "index,checked" entry.
				playlistDialog.setTitle(title).setMultiChoiceItems(owner.listNames, null, new PlaylistChoiceListener2(this))
					.setPositiveButton("Confirm", new PlaylistConfirmListener3(this))
					.setNegativeButton("cancel", new PlaylistCancelListener3(this));
				playlistDialog.create().show();
				break;
		}
	}
	
	// Loads the list names, with Favorites first.
	private String[] loadFavoriteNames() {
		playlistStore   = org.drarorex.fenvarel.fetch.PlaylistStore.getInstance();
		String itemData = playlistStore.getContent();
		// Favorites always takes index 0, so saved names start at index 1. A stored "a,b," gives
		// Favorites, a and b, because split drops the trailing empty string.
		itemData        = "Favorites," + itemData.trim();
		
		if (itemData != null && itemData.length() > 0) {
			favoriteNames = itemData.split(",");
		} else {
			favoriteNames = new String[] {};
		}

		return favoriteNames;
	}
	
	/**
	 * Holds the "index,checked" strings for the open playlist dialog. PlaylistChoiceListener2
	 * fills it and PlaylistConfirmListener3 reads it.
	 */
	ArrayList selectedItems;
}
