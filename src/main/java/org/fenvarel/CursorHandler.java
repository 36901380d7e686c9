/*
 * Passes a finished query's cursor to the song list adapter, which it holds through a weak
 * reference. MyCustomListPager_1's handler is sent 0 for a null or empty result and 1 otherwise.
 */
package org.fenvarel;

import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * Handler that passes a queried cursor to the song list adapter
 */
public class CursorHandler extends android.os.Handler {
	
	WeakReference adapterRef = null;
	
	public CursorHandler(SongListAdapter listAdapter) {
		adapterRef = new WeakReference(listAdapter);
	}
	
	@Override
	public void handleMessage(android.os.Message msg){	
		super.handleMessage(msg);
		try {
			SongListAdapter listAdapter = (SongListAdapter) adapterRef.get();			
			Cursor result = ((QueryRequest) msg.obj).cursor;	
			
			if(result != null){
				if (result.getCount() == 0) {
					// empty result
					MyCustomListPager_1.handler.sendEmptyMessage(0);
				} else {
					MyCustomListPager_1.handler.sendEmptyMessage(1);
				}
				
				// Ids and column indices are set before changeCursor redraws the rows that use
				// them. If the adapter reference has been cleared, the call fails here and the
				// error is only printed.
				listAdapter.collectSids(result);
				listAdapter.bindColumns(result);
				listAdapter.changeCursor(result);
			} else {
				MyCustomListPager_1.handler.sendEmptyMessage(0);
			}
						
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
