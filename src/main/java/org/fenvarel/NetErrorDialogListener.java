/*
 * Handles the Yes button of the network-error dialog built by PlaybackReceiver: it logs the error,
 * finishes the playback fragment's activity and cancels notification 101 through the fragment's
 * host context.
 */
package org.fenvarel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import org.drarorex.fenvarel.fetch.Logger;

class NetErrorDialogListener implements DialogInterface.OnClickListener {
    final PlaybackReceiver receiver;

    NetErrorDialogListener(PlaybackReceiver receiver) {
        this.receiver = receiver;
    }

    public void onClick(DialogInterface dialog, int which) {

        Logger.error("AAA", "Net is ungelivable");
        receiver.fragment.getActivity().finish();
        ((NotificationManager) receiver.fragment.hostContext.
                getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);

    }
}
