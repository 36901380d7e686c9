/*
 * Handles the stream actions that StreamServiceConnection registers for NetStreamStarterActivity.
 * A load error shows a toast and closes the activity; the three other error actions cancel the
 * load task, stop any stream, unregister the activity's receiver, unbind the player service and
 * finish. Any other action hands the activity's intent extras to PlayerPager.startPlayer and
 * finishes.
 */
package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.fetch.Logger;

class StreamEventReceiver extends BroadcastReceiver {
	final NetStreamStarterActivity activity;

	StreamEventReceiver(NetStreamStarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any action not matched by the branches below, such as asyncopencomplete, falls through
		// to the final branch.
		String action = intent.getAction();

		if (action.equals("org.drarorex.mp3downloadestreaming_.loaderror")) {

			Toast.makeText(activity, "Fail. Try others", Toast.LENGTH_LONG)
					.show();
			Logger.error(this.getClass().getName(), "about to quit 4");
			activity.finish();

		} else if (action
				.equals("org.drarorex.mp3downloadestreaming_playbackcomplete")) {
			// Do nothing ^^.

		} else if (action.equals("org.drarorex.fenvarel.URL_ERROR")) {

			// The task is cleared after cancelling so later code sees no running load.
			if (activity.task != null) {
				Logger.error("async", "async");
				activity.task.cancel(true);
				activity.task = null;
			}

			if (PlayerService.service != null) {
				PlayerService.service.stopStream();
			}

			// Each teardown step has its own try, so a failure, such as a receiver that is not
			// registered, does not skip the remaining steps or finish.
			try {
				activity.unregisterReceiver(activity.receiver);
			} catch (Exception e) {
			}
			try {
				PlayerService.unbindService(activity);
			} catch (Exception e) {
			}

			activity.finish();

		} else if (action.equals("org.drarorex.fenvarel.MEDIAPLAYER_ERROR_")) {

			if (activity.task != null) {
				Logger.error("async", "async");
				activity.task.cancel(true);
				activity.task = null;
			}

			if (PlayerService.service != null) {
				PlayerService.service.stopStream();
			}

			try {
				activity.unregisterReceiver(activity.receiver);
			} catch (Exception e) {
			}
			try {
				PlayerService.unbindService(activity);
			} catch (Exception e) {
			}

			activity.finish();

		} else if (action.equals("org.drarorex.fenvarel.ERROR_UPDATE_LOAD")) {

			if (activity.task != null) {
				activity.task.cancel(true);
				activity.task = null;
			}

			if (PlayerService.service != null) {
				PlayerService.service.stopStream();
			}

			try {
				activity.unregisterReceiver(activity.receiver);
			} catch (Exception e) {
			}
			try {
				PlayerService.unbindService(activity);
			} catch (Exception e) {
			}

			activity.finish();

		} else {
			// Extras come from the activity's starting intent, not from the broadcast;
			// preloadcomplete also pushes song, artist and album to the service before the player
			// starts.
			Bundle b = activity.getIntent().getExtras();
			if (action.equals("org.drarorex.mp3downloadestreaming_.preloadcomplete")) {

				if (PlayerService.service != null) {
					PlayerService.service.setTrackInfo(b.getString("song"),
							b.getString("artist"), b.getString("album"));
				}
			}

			PlayerPager.startPlayer(activity, b.getString("url"), b.getString("song"),
					b.getString("artist"), b.getString("album"),
					b.getString("lyricurl"), b.getString("albumArtUrl"),
					b.getString("engine"));
			activity.finish();
		}
	}
}
