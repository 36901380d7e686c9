/*
 * Finishes the deferred setup when the player service binds. It reads the static
 * PlayerService.service rather than the binder, hands it to the fragment, and asks the service to
 * broadcast the current track so PlaybackBroadcastReceiver refreshes the screen. It also starts
 * the one-second progress loop. Disconnection is ignored.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.player.service.PlayerService;

class PlayerServiceConnection2 implements ServiceConnection {

	final PlaybackFragment fragment;

	PlayerServiceConnection2(PlaybackFragment playbackFragment) {
		this.fragment = playbackFragment;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 向service发送广播
		PlayerService.service.sendPlayerBroadcast("com.yjw");
		fragment.playbackService = PlayerService.service;
		Logger.error("BBB", "alarm----------");
		/** 开始轮询 **/
		fragment.scheduleProgress(1000);
	}
}
