package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.drarorex.fenvarel.fetch.Logger;

/**
 * On each scan broadcast, the list view is shown if the current cursor has rows. An empty cursor
 * leaves visibility unchanged. The cursor is always passed to collectSids, and the list table is
 * then queried again (also after a tag edit), so new and changed rows show.
 */
class ScanReceiver extends BroadcastReceiver {
	final SongListFragment2 owner;
	
	ScanReceiver(SongListFragment2 songListFragment2) {
		this.owner = songListFragment2;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(owner.songAdapter!=null && owner.songAdapter.getCursor()!=null){
			Logger.error("BBB", owner.songAdapter.getCursor().getCount()+"simpleCursorAdapter.getCursor().getCount()");
			if(owner.songAdapter.getCursor().getCount()>0){
				if(MyCustomListPager_1.handler!=null){
					MyCustomListPager_1.handler.sendEmptyMessage(1);
				}
			}
			owner.songAdapter.collectSids(owner.songAdapter.getCursor());
		}
		// The list table is read directly, so new or edited rows need a fresh query.
		owner.startQuery(owner.listName, null, null, null, "m_sid DESC");
	}		
}
