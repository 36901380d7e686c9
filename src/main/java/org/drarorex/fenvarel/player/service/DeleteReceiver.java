/*
 * Broadcast receiver that moves the bound service to the next track when it receives the action
 * "delete.current.play". Any other action, a missing action or a null intent is ignored.
 */
package org.drarorex.fenvarel.player.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeleteReceiver extends BroadcastReceiver {
    final StreamingMediaPlaybackService service;
    DeleteReceiver (StreamingMediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if("delete.current.play".equals(action)) {
            service.playNext();
        }
    }
}
