/*
 * Stores the index of the tapped ringtone-type row on the song list, where RingConfirmListener
 * reads it on confirm.
 */
package org.fenvarel;

import android.content.DialogInterface;

class RingTypeListener implements DialogInterface.OnClickListener{
		final TrackMenuListener menu;
		RingTypeListener(TrackMenuListener menu){
			this.menu = menu;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			menu.owner.selectedRingtoneType = which;
		}
	
}
