/*
 * Negative-button handler of the ring type dialog. It does nothing, so no sound is assigned.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingtoneCancelListener implements DialogInterface.OnClickListener{
	final SongMenuListener menu;
	RingtoneCancelListener(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
