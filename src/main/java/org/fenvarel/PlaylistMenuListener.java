/*
 * Handles the long-press menu of one playlist row: item 0 opens a rename dialog and item 1 deletes
 * the playlist. The rename dialog reuses the fragment's dialogView and nameInput fields, which
 * RenamePlaylistListener reads together with this listener's position.
 */
package org.fenvarel;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.Iterator;

class PlaylistMenuListener implements android.content.DialogInterface.OnClickListener {
	
	final int position;
	final SongsPlaylistFragment fragment;
	
	PlaylistMenuListener(SongsPlaylistFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		switch (which) {
			case 0: // Rename item option
				fragment.dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.ms_createitem_view, null);
				fragment.nameInput  = (EditText) fragment.dialogView.findViewById(R.id.ms_creat_item);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
				builder.setTitle("Rename").setView(fragment.dialogView)
					.setPositiveButton(fragment.getString(R.string.dialog_btn_ok), new RenamePlaylistListener(this))
					.setNegativeButton(fragment.getString(R.string.dialog_btn_cancel), new RenameCancelListener(this));
				builder.create().show();
				break;
			case 1: // Delete item option
				// The database key is the name with whitespace removed, which matches how
				// CreatePlaylistListener stores it. The list entry is then removed by index.
				fragment.playlistDb.removeList(
						((String) fragment.playlists.get(position)).replaceAll("[\\s*\\t\\n\\r]", ""));
				fragment.playlists.remove(position);
				
				// The remaining names are joined with a trailing comma and saved to the store, so
				// the names a and b become "a,b,".
				String itemData = "";
				Iterator iterator   = fragment.playlists.iterator();
				while(iterator.hasNext()){
					itemData += (String) iterator.next() + ",";
				}
				fragment.settings.setContent(itemData.trim(), fragment.activity);
				
				// The adapter is notified only after the list has changed, so the row count it
				// reads is current.
				fragment.adapter.notifyDataSetChanged();
				break;
		}
	}
}
