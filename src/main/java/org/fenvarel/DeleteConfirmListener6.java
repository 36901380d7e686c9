/*
 * Positive-button handler for the delete dialog. If the row being deleted is the track now
 * playing, it first broadcasts a notice, then asks the fragment to remove the song.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import org.drarorex.fenvarel.player.service.PlayerService;

class DeleteConfirmListener6 implements DialogInterface.OnClickListener
{

	final SongMenuListener6 listener;

	DeleteConfirmListener6(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (PlayerService.service != null)
		{
			String playing = PlayerService.service.getNowPlayingInfo().getPath();
			// The row is read again from the adapter at the tapped position, and its m_fpath is
			// compared with the player's current path.
			Cursor mCursor = (Cursor) listener.fragment.songAdapter.getItem(listener.position);
			String deleted = mCursor
					.getString(mCursor.getColumnIndex("m_fpath"));
			if (playing != null && deleted != null)
			{
				if (deleted.equals(playing))
				{
					// The broadcast goes out before deleteSong runs. With no running service, no
					// check is made and deletion still happens.
					listener.fragment.getActivity().sendBroadcast(
							new Intent("delete.current.play"));
				}
			}
		}
		listener.fragment.deleteSong(listener.file, listener.position);
	}
}
