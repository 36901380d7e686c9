/*
 * Rebuilds the fragment's song id list from the adapter's current cursor whenever one of the
 * registered broadcasts arrives.
 */
package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScanReceiver2 extends BroadcastReceiver
{

	final SongListFragment4 fragment;

	ScanReceiver2(SongListFragment4 songlistfragment)
	{
		super();
		fragment = songlistfragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Nothing happens until the adapter and its cursor both exist, for example before the
		// first query result arrives.
		if (fragment.songAdapter != null && fragment.songAdapter.getCursor() != null)
			fragment.loadSongIds(fragment.songAdapter.getCursor());
	}
}
