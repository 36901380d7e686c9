/*
 * Clears the shown results when a connectivity broadcast reports the network as neither available
 * nor connected. Other actions and states leave the list unchanged.
 */
package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class SearchNetworkReceiver extends BroadcastReceiver {
	final SearchFragment owner;

	SearchNetworkReceiver(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {

			NetworkInfo networkInfo = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// The list is cleared only when both checks report no network.
			if (!networkInfo.isAvailable() && !networkInfo.isConnected()) {

				if (owner.resultAdapter != null) {
					// Only the items are removed; the adapter stays attached, so a later search
					// can refill it.
					owner.resultAdapter.items.clear();
					owner.resultAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
