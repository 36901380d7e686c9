/*
 * Holds the static handle to the running StreamingMediaPlaybackService and wraps each client's
 * ServiceConnection so that handle is filled on connect and cleared on disconnect. Wrappers are
 * kept per Context, so unbindService needs the same Context that was passed to bindService.
 */
package org.drarorex.fenvarel.player.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashMap;

public class PlayerService {
	public  static StreamingMediaPlaybackService service = null;

	private static Intent serviceIntent;

	private static HashMap connections = new HashMap();

	public static void startService(Context context) {
		serviceIntent = new Intent(context, StreamingMediaPlaybackService.class);
		context.startService(serviceIntent);
	}

	public static void stopService(Context context) {
		// Stopping also works without an earlier start in this process, by building the intent
		// here.
		if (serviceIntent == null)
			serviceIntent = new Intent(context, StreamingMediaPlaybackService.class);
		context.stopService(serviceIntent);
	}

	public static boolean bindService(Context context, ServiceConnection conn) {
		// Started as well as bound, so onStart loads the play mode and playback outlives the screens.
		startService(context);
		ServiceConnectionWrapper wrapper = new ServiceConnectionWrapper(conn);
		// A second bind from the same Context replaces the stored wrapper; only the latest one is
		// unbound later.
		connections.put(context, wrapper);
		return context.bindService(new Intent().setClass(context,
				StreamingMediaPlaybackService.class), wrapper, Context.BIND_AUTO_CREATE);
	}

	public static void unbindService(Context context) {
		ServiceConnectionWrapper wrapper = (ServiceConnectionWrapper) connections.remove(context);
		if (wrapper != null) {
			context.unbindService(wrapper);
		}
	}
}
