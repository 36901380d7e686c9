/*
 * Records the picked ringtone type index on the list fragment, where RingOkListener reads it on
 * OK.
 */
package org.fenvarel;

class RingTypeListener2 implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	RingTypeListener2(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		menu.owner.ringtoneType = which;
	}
	
}
