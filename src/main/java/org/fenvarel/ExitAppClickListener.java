/*
 * Quits the app from a dialog: it finishes the pager, saves the playlist store, stops and unbinds
 * the player service using Main_pager0.currentActivity, then ends the process.
 */
package org.fenvarel;

import android.content.DialogInterface;

import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.player.service.PlayerService;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final Main_pager0 pager;

    ExitAppClickListener(Main_pager0 pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pager.finish();
        MediaUtils.sdkVersion = 1;
        PlaylistStore.getInstance().save(Main_pager0.currentActivity);
        PlayerService.stopService(Main_pager0.currentActivity);
        PlayerService.unbindService(Main_pager0.currentActivity);
        // System.exit ends the process, so the save and service calls must come before it.
        System.exit(0);

    }
}
