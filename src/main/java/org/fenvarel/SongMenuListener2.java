/*
 * Handles the menu for a downloaded song whose file exists. Item 0 imports it through
 * importDownloadedFile, item 1 asks for confirmation before deleting its row, and any other index
 * does nothing.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.database.Cursor;

import android.app.AlertDialog;

class SongMenuListener2 implements DialogInterface.OnClickListener{
	final DownloadedFragment fragment;
	final String path;
	/**
	 * The adapter cursor from the tap; it must still be on this song's row when item 0 runs.
	 */
	final Cursor cursor;
	
	SongMenuListener2(DownloadedFragment fragment, String path, Cursor cursor){
		this.fragment = fragment;
		this.path = path;
		this.cursor = cursor;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			fragment.importDownloadedFile(path, cursor);
			break;
		case 1:
			new AlertDialog.Builder(
				fragment.context)
				.setTitle(R.string.delete)
				.setMessage(R.string.confirm_delete)
				.setPositiveButton(
						R.string.dialog_btn_ok, new ConfirmDeleteListener(this))
				.setNegativeButton(R.string.dialog_btn_cancel,
                        new CancelDeleteListener(this)).create()
				.show();
			break;
		default:
			break;
		}
	}
}
