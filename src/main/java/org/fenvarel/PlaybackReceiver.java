/*
 * Turns playback broadcasts into changes on the playback fragment: button clickability, closing
 * the activity when playback ends, stored play and load progress, and progress panel visibility
 * with its persisted flag. It also handles a network-error dialog and a download-complete flag in
 * preferences. The action strings are all distinct, so each intent runs at most one branch.
 */
package org.fenvarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import android.app.AlertDialog;

class PlaybackReceiver extends BroadcastReceiver {
    private boolean progressPanelFlag;
    final PlaybackFragment fragment;

    PlaybackReceiver(PlaybackFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action leaves this null, and the first equals call then throws.
        String action = intent.getAction();
        // The play broadcast makes both buttons clickable again, and the UI pause broadcast blocks
        // clicks on both.
        if (action.equals("org.supermusic.newdownload.play_brocast")) {
            fragment.playButton.setClickable(true);
            fragment.pauseButton.setClickable(true);
        }
        if (action.equals("org.supermusic.newdownload.UI.pause")) {
            fragment.playButton.setClickable(false);
            fragment.pauseButton.setClickable(false);
        }
        if (action.equals("org.drarorex.mp3downloadestreaming_metachanged")) {

        }
        if (action.equals("org.drarorex.mp3downloadestreaming_playbackcomplete")) {
            fragment.getActivity().finish();
        }


        // Both progress actions need extras carrying the float, or getExtras() returns null and
        // this throws. The values are only stored in playProgress and loadProgress here.
        if (action.equals("org.drarorex.mp3downloadestreaming_.playprogress")) {
            fragment.playProgress = intent.getExtras().getFloat("play_progress");
        }
        if (action.equals("org.drarorex.mp3downloadestreaming_.loadingdata")) {
            fragment.loadProgress = intent.getExtras().getFloat("load_progress");
        }
        if (action.equals("org.drarorex.mp3downloadestreaming_.showProgress")) {
            progressPanelFlag = true;
            // The flag is committed synchronously to the activity's preferences before the panel
            // is shown; the hide branch below does the same with false.
            SharedPreferences.Editor editor = fragment.getActivity().getPreferences(Context.MODE_APPEND).edit();
            editor.putBoolean("progress_pannelFlag", progressPanelFlag);
            editor.commit();
            fragment.progressPanel.setVisibility(View.VISIBLE);
        }
        if (action.equals("org.drarorex.mp3downloadestreaming_.hiddenprogress")) {
            progressPanelFlag = false;
            SharedPreferences.Editor editor = fragment.getActivity().getPreferences(Context.MODE_APPEND).edit();
            editor.putBoolean("progress_pannelFlag", progressPanelFlag);
            editor.commit();
            fragment.progressPanel.setVisibility(View.GONE);
        }
        if (action.equals("org.drarorex.mp3downloadestreaming_.prompt_dialog")) {
            // The dialog is stored in progressDialog, and its Yes button gets a listener holding
            // this receiver, through which the listener reaches the fragment.
            fragment.progressDialog = new AlertDialog.Builder(fragment.hostContext).
                    setMessage("Net is ungelivable").
                    setPositiveButton("Yes", new NetErrorDialogListener(this)).
                    create();
            // An exception from show is only printed, and the receiver carries on.
            try {
                fragment.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (action.equals("org.drarorex.mp3downloadestreaming_.downloadcomplete")) {
            // Download completion goes to a separate private preferences file whose name matches
            // its key, not to the activity preferences used for the panel flag.
            SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("downloadcomplet_flag", Context.MODE_PRIVATE).edit();
            editor.putBoolean("downloadcomplet_flag", true);
            editor.commit();
        }
    }
}
