/*
 * Negative button of the song delete dialog. It does nothing and lets the dialog close itself.
 */
package org.fenvarel;

class DeleteCancelListener3 implements android.content.DialogInterface.OnClickListener {
	
	final SongMenuListener3 menu;
	
	DeleteCancelListener3(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
	}
	
}
