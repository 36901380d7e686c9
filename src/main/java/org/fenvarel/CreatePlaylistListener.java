package org.fenvarel;

import java.util.Iterator;

class CreatePlaylistListener implements android.content.DialogInterface.OnClickListener {
	
	final AddPlaylistClickListener owner;
	
	CreatePlaylistListener(AddPlaylistClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// Get the input text to create a new playlist
		String itemName = owner.fragment.nameInput.getText().toString().trim();
		// Names are cut to at most 8 characters before the checks.
		if (itemName.length() >= 8) {
			itemName = itemName.substring(0, 8);
		}
		
		// Only ASCII letters, digits, underscores and CJK characters are allowed, with no
		// underscore at either end.
		boolean namelegal = itemName.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$");
		
		trimmedName   = itemName.replaceAll("[\\s*\\t\\n\\r]", "");
		// Whitespace is removed from the new name and from the printed list before the name is
		// searched for in it as a whole entry.
		String tmpStr = owner.fragment.playlists.toString().replaceAll("[\\s*\\t\\n\\r]", "");
		if (itemName.length() < 1 || !namelegal) {
			android.widget.Toast.makeText(owner.fragment.activity, "Name illegal", android.widget.Toast.LENGTH_SHORT).show();
		} else if (tmpStr.replaceAll("[\\[\\]]", ",").indexOf("," + trimmedName + ",") != -1) {
			android.widget.Toast.makeText(owner.fragment.activity, "Listname is already exist", android.widget.Toast.LENGTH_SHORT).show();
		} else {
			// The list, database and stored string are all updated so they hold the same names.
			owner.fragment.playlists.add(itemName);
			owner.fragment.playlistDb.addList(trimmedName);
			owner.fragment.adapter.notifyDataSetChanged();
			dialog.cancel();
			
			// Each name is followed by a comma, e.g. "Rock,Pop,". Readers split on commas.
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
