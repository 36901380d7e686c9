/*
 * Negative-button handler for the song delete dialog. Its click does nothing, so the dialog closes
 * and no rows or files are touched.
 */
package org.fenvarel;

import android.content.DialogInterface;

class DeleteCancelListener2 implements  DialogInterface.OnClickListener{
	final SongMenuListener menu;
	 DeleteCancelListener2(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
