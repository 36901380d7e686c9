/*
 * Carries out the control broadcasts that PlaybackFragment registers for. A track-change broadcast
 * carries a serialized TrackMeta that refreshes the screen. The other actions stop the progress
 * polling, close the notification and the activity, or re-read the play mode from the service.
 * Every branch that reaches PlayerService.service expects it to be non-null when the broadcast
 * arrives.
 */
package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.TrackMeta;

class PlaybackBroadcastReceiver extends BroadcastReceiver {

	final PlaybackFragment fragment;

	PlaybackBroadcastReceiver(PlaybackFragment playbackFragment) {
		this.fragment = playbackFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Sent by the service when the track changes; the fragment also requests it after binding
		// so the screen shows the current track.
		if ("com.yjw".equals(action)) {
			TrackMeta meta = (TrackMeta) intent.getExtras()
					.getSerializable("mInfo");
			fragment.updateSongInfo(meta);
		} else if ("play.cancel".equals(action)) {
			// Removing the pending tick breaks the self-rescheduling loop in ProgressHandler, so
			// the progress display stops until scheduleProgress is called again.
			fragment.progressHandler.removeMessages(1);
		} else if ("order.finish".equals(action)) {
			PlayerService.service.cancelNotification();
			fragment.getActivity().finish();
		} else if ("com.yjw.updateflag".equals(action)) {
			// The shared PlayerPager.playMode is updated before the icon so that other readers see
			// the same mode the screen shows.
			PlayerPager.playMode = PlayerService.service.getPlayMode();
			fragment.setPlayMode(PlayerPager.playMode);
		}

	}
}
