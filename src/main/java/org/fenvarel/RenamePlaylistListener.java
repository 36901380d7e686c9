/*
 * Applies a rename typed into the dialog opened from PlaylistMenuListener. The name is checked
 * first, then changed in the playlist database, the in-memory list and the saved comma-joined
 * store.
 */
package org.fenvarel;

import java.util.Iterator;

class RenamePlaylistListener implements android.content.DialogInterface.OnClickListener {
	
	final PlaylistMenuListener owner;
	
	RenamePlaylistListener(PlaylistMenuListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// Get the input text to item name
		String itemName = owner.fragment.nameInput.getText().toString().trim();
		// Names longer than eight characters are cut to eight, so "abcdefghij" becomes "abcdefgh".
		if (itemName.length() >= 8) {
			itemName = itemName.substring(0, 8);
		}
		
		// Accepts letters, digits, underscores and CJK ideographs, as long as the name does not
		// start or end with an underscore. For example, "_ab" and "ab_" fail.
		boolean namelegal = itemName.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		
		trimmedName   = itemName.replaceAll("[\\s*\\t\\n\\r]", "");
		// The list's printed form, such as "[a, b]", becomes ",a,b,", so ",b," matches only a
		// whole entry. A rename to the row's current name is therefore reported as already
		// existing.
		String tmpStr = owner.fragment.playlists.toString().replaceAll("[\\s*\\t\\n\\r]", "");
		if (itemName.length() < 1 || !namelegal) {
			android.widget.Toast.makeText(owner.fragment.activity, "Name illegal", android.widget.Toast.LENGTH_SHORT).show();
		} else if (tmpStr.replaceAll("[\\[\\]]", ",").indexOf("," + trimmedName + ",") != -1) {
			android.widget.Toast.makeText(owner.fragment.activity, "Listname is already exist", android.widget.Toast.LENGTH_SHORT).show();
		} else {
			// The old key is the current entry with whitespace removed.
			owner.fragment.playlistDb.renameList(
					((String) owner.fragment.playlists.get(owner.position)).replaceAll("[\\s*\\t\\n\\r]", ""),
					trimmedName);
			owner.fragment.playlists.set(owner.position, itemName);
			owner.fragment.adapter.notifyDataSetChanged();
			dialog.cancel();
			
			String itemData = "";
			Iterator iterator   = owner.fragment.playlists.iterator();
			while(iterator.hasNext()){
				itemData += (String) iterator.next() + ",";
			}
			owner.fragment.settings.setContent(itemData.trim(), owner.fragment.activity);
		}
	}
	
	private String trimmedName;

}
