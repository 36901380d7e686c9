/*
 * Cancel button of the ringtone type dialog. It does nothing, so no sound is set.
 */
package org.fenvarel;

class RingCancelListener2 implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	RingCancelListener2(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
	
}
