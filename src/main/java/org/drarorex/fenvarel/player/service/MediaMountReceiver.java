/*
 * Tied to one service instance at construction. On an eject broadcast it stops local playback
 * first and then the stream, and it ignores every other action.
 */
package org.drarorex.fenvarel.player.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops local playback and the stream when the card is ejected; mounting needs nothing.
 */
class MediaMountReceiver extends BroadcastReceiver {
	final StreamingMediaPlaybackService service;

	MediaMountReceiver(StreamingMediaPlaybackService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			service.stopPlayback();
			service.stopStream();
		}
	}
}
