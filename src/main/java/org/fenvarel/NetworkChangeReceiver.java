/*
 * Broadcast receiver tied to a search results activity. On a connectivity-change broadcast it
 * reads the attached NetworkInfo.
 */
package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkChangeReceiver extends BroadcastReceiver {

	final SearchresultActivity activity;

	NetworkChangeReceiver(SearchresultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			NetworkInfo networkinfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// Clear the results when the connection is lost
			if(!networkinfo.isAvailable() && !networkinfo.isConnected())
			{
				// The results are cleared only if an adapter has been created; otherwise the
				// broadcast has no effect.
				if(activity.resultAdapter != null) {
					activity.resultAdapter.items.clear();
					// Observers are notified after clearing, so the list redraws empty.
					activity.resultAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
