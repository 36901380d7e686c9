/*
 * Starts playback of the shared static playlist on a background thread through the player service.
 */
package org.fenvarel;

import android.os.AsyncTask;
import android.os.Bundle;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;

class StreamLoadTask extends AsyncTask<Void, Void, Void> {

	final NetStreamStarterActivity activity;

	StreamLoadTask(NetStreamStarterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		Bundle b = new Bundle();
		b.putSerializable("arraylist", NetStreamStarterActivity.playlist);
		StreamingMediaPlaybackService.advancing = false;
		// PlayerService.service is used here without a null check, so this task must only run once
		// the service is connected, as StreamServiceConnection does.
		PlayerService.service
				.setInfoCached(true);
		PlayerService.service.playStream(b,
				activity);

		return null;
	}

}
