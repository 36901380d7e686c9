/*
 * Negative-button handler of the playlist chooser. It does nothing, so the entries collected in
 * selectedPlaylists are never applied.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistCancelListener2 implements DialogInterface.OnClickListener {
	final SongMenuListener menu;
	 PlaylistCancelListener2(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
