/*
 * Once the player service connects, registers the activity's receiver for the stream actions,
 * stops any stream already playing and starts a StreamLoadTask to begin the new one.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;

class StreamServiceConnection implements ServiceConnection {

	final NetStreamStarterActivity activity;

	StreamServiceConnection(NetStreamStarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName classname, IBinder binder) {

		IntentFilter f = new IntentFilter();
		f.addAction("org.drarorex.mp3downloadestreaming_.asyncopencomplete");
		f.addAction("org.drarorex.mp3downloadestreaming_.preloadcomplete");
		f.addAction("org.drarorex.mp3downloadestreaming_.loaderror");
		f.addAction("org.drarorex.mp3downloadestreaming_playbackcomplete");
		f.addAction("org.drarorex.fenvarel.URL_ERROR");
		f.addAction("org.drarorex.fenvarel.MEDIAPLAYER_ERROR_");
		f.addAction("org.drarorex.fenvarel.ERROR_UPDATE_LOAD");

		// Registering before the task starts keeps result and error broadcasts from the load from
		// being missed.
		activity.registerReceiver(activity.receiver, new IntentFilter(f));

		// Stopping first keeps the previous stream from playing alongside the new one.
		if (PlayerService.service != null
				&& PlayerService.service.isStreamPlaying()) {
			PlayerService.service.stopStream();
		}

		activity.task = new StreamLoadTask(activity);
		activity.task.execute();

		if (!StreamingMediaPlaybackService.advancing) {
			activity.state = 1;
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}

}
