/*
 * Opens the equalizer screen when the equalizer button is tapped, using the host activity that the
 * fragment saved in onCreate.
 */
package org.fenvarel;

import android.content.Intent;
import android.view.View;

class OpenEqualizerListener implements View.OnClickListener {

	final PlaybackFragment fragment;

	OpenEqualizerListener(PlaybackFragment playbackFragment) {
		this.fragment = playbackFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent().setClass(fragment.hostContext,
				Equalizer_Activity.class);
		fragment.startActivity(intent);
	}

}
