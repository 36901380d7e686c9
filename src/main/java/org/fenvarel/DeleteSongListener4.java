/*
 * Handles the delete-only dialog that is shown when the tapped song's file is missing. Clicking
 * its single item removes every library row whose m_fpath equals the stored path.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.library_manager.LibraryUris;

class DeleteSongListener4 implements DialogInterface.OnClickListener
{

	final SongListFragment4 fragment;
	final String path;

	DeleteSongListener4(SongListFragment4 songlistfragment, String path)
	{
		fragment = songlistfragment;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.context.getContentResolver().delete(LibraryUris.contentUri, "m_fpath = ?",
					new String[]
					{ path });
	}
}
