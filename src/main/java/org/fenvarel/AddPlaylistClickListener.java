/*
 * Responds to the add button on the playlist screen by showing a dialog with one text field for a
 * new playlist name. The inflated view and its field are stored on the fragment, where the OK
 * listener reads the typed name. Cancel only dismisses the dialog.
 */
package org.fenvarel;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;

class AddPlaylistClickListener implements android.view.View.OnClickListener {
	
	final SongsPlaylistFragment fragment;
	
	AddPlaylistClickListener(SongsPlaylistFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(android.view.View v) {
		fragment.dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.ms_createitem_view, null);
		fragment.nameInput = (EditText) fragment.dialogView.findViewById(R.id.ms_creat_item);
		AlertDialog.Builder dialog = new AlertDialog.Builder(fragment.activity);
		dialog.setTitle("Create item").setView(fragment.dialogView)
			.setPositiveButton(fragment.getString(R.string.dialog_btn_ok), new CreatePlaylistListener(this))
			.setNegativeButton(fragment.getString(R.string.dialog_btn_cancel), new CancelAddListener(this));
		dialog.create().show();
	}
	
}
