/*
 * Forwards service connection events to the wrapped connection, which may be null, while keeping
 * PlayerService.service in step.
 */
package org.drarorex.fenvarel.player.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionWrapper implements ServiceConnection {
	ServiceConnection connection;

	ServiceConnectionWrapper(ServiceConnection connection) {
		this.connection = connection;
	}

	public void onServiceConnected(ComponentName className, IBinder binder) {
		// Set before forwarding so the client's callback can already use PlayerService.service;
		// the binder must be a LocalBinder.
		PlayerService.service = ((LocalBinder) binder).getService();
		if (connection != null) {
			connection.onServiceConnected(className, binder);
		}
	}

	public void onServiceDisconnected(ComponentName className) {
		if (connection != null) {
			connection.onServiceDisconnected(className);
		}

		PlayerService.service = null;
	}
}
