/*
 * Applies the playlist choices from the multi-choice dialog. It moves the shared cursor to the
 * chosen song, then splits each "index,checked" entry at the comma and passes it to
 * addToPlaylists.
 */
package org.fenvarel;

import android.content.DialogInterface;

class ApplySelectionListener implements DialogInterface.OnClickListener
{
	final SongActionListener owner;

	ApplySelectionListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.cursor.moveToPosition(owner.position);
		for (int i = 0; i < owner.selectedItems.size(); i++) {
			String value = (String) owner.selectedItems.get(i);
			String[] parts = value.split(",");
			owner.owner.addToPlaylists(parts, owner.path, owner.cursor);
		}
	}
}
