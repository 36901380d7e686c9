/*
 * Applies the playlist choices when Confirm is pressed.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistConfirmListener7 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	PlaylistConfirmListener7(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// addToPlaylists reads the current row of this shared cursor, so the cursor is moved to
		// the tapped row first. Each entry, such as "2,true", splits into an index and a state.
		listener.cursor.moveToPosition(listener.position);
		for(int i = 0; i < listener.selectedPlaylists.size(); i++)
		{
			String[] choice = listener.selectedPlaylists.get(i).split(",");
			listener.fragment.addToPlaylists(choice, listener.filePath, listener.cursor);
		}
	}

}
