/*
 * Shares a fixed recommendation message, built from the app's name and a store address ending in
 * the host package name, through Browser.sendString, which lets the user pick a sharing app.
 */
package org.fenvarel;

import android.provider.Browser;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PlaybackFragment fragment;

    ShareClickListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // The package name comes from hostContext, so the message names whichever app hosts the
        // fragment.
        String text = "The app of " + fragment.getString(R.string.app_name) + " provides millions of songs for you to enjoy online listening with brilliant sound quality or download for free.Therefore I highly recommend it to you, sincerely hope you will love it. " + "http://market.android.com/details?id=" + fragment.hostContext.getPackageName();
        Browser.sendString(fragment.hostContext, text);
    }
}
