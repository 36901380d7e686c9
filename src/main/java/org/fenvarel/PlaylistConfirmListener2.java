/*
 * Positive-button handler of the playlist chooser. It moves the shared cursor back to the tapped
 * row, then passes each recorded "index,checked" entry to updatePlaylistEntry.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistConfirmListener2 implements DialogInterface.OnClickListener
{
	final SongMenuListener menu;
	 PlaylistConfirmListener2(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The cursor belongs to the adapter and moves while rows are bound, so this restores the
		// song's row before its columns are read.
		menu.cursor.moveToPosition(menu.position);
		for (int i = 0; i < menu.selectedPlaylists.size(); i++)
		{
			String s = (String) menu.selectedPlaylists.get(i);
			String[] splits = s.split(",");
			menu.fragment.updatePlaylistEntry(splits, menu.path, menu.cursor);
		}
	}
}
