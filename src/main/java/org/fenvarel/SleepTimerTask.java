/*
 * Fires when the sleep timer expires. run is called on the Timer's background thread; it logs the
 * event and then calls stopSleepTimer(true) on the playback service it was given.
 */
package org.fenvarel;

import android.util.Log;

import java.util.TimerTask;

import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;

public class SleepTimerTask extends TimerTask {

    private StreamingMediaPlaybackService service;

    public SleepTimerTask(StreamingMediaPlaybackService service) {

        this.service = service;
    }

    @Override
    public void run() {
    	Log.e("BBB", "--------------------run");
        Log.i("BBB","the sleep timer is due");
        Log.e("sleepTimerTask","the sleep timer is due");
        service.stopSleepTimer(true);
    }

}
