/*
 * Applies a chosen sleep duration once the player service binds, then closes the sleep timer
 * screen.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import org.drarorex.fenvarel.player.service.PlayerService;

class SleepServiceConnection implements ServiceConnection {

	final SleepTimerActivity activity;
	final int seconds;
	
	 SleepServiceConnection(SleepTimerActivity sleepTimerActivity,
			int seconds) {
		this.activity = sleepTimerActivity;
		this.seconds = seconds;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.e("BBB", "--------------------set");
		// Uses the static service instance rather than the binder. If that instance is still null
		// the timer is not set, but the activity is finished either way.
		if(PlayerService.service != null)
		{
			PlayerService.service.startSleepTimer(seconds);
		}
		activity.finish();
	}
}
