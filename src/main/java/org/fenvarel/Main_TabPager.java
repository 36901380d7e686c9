/*
 * An activity whose onCreate only keeps a reference to itself for building dialogs.
 * onSaveInstanceState records the selected action bar navigation index under "tab". The back key
 * opens an exit confirmation, and other keys are passed to super.
 */
package org.fenvarel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.app.AlertDialog;

public class Main_TabPager extends SherlockFragmentActivity {

	/**
	 * Set to this activity in onCreate and used as the dialog's context.
	 */
	private Context context;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The base state is saved first, then the index is added under "tab".
		outState.putInt("tab", getSupportActionBar()
				.getSelectedNavigationIndex());
	}
	
	
	/**
	 * The back key opens a confirm dialog; OK finishes the activity. The key is consumed, so the
	 * activity waits for the user's choice.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				
			new AlertDialog.Builder(context)
			.setTitle("confirm query")
			.setMessage("Do you want to exit?")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(
					"OK",
					new OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							
							finish();
							
						}
					})
			.setNegativeButton("Cancel",
					new OnClickListener() {

						// Cancel has an empty handler; the dialog closes on a button press, and
						// the activity stays open.
						public void onClick(
								DialogInterface dialog,
								int which) {

						}
					}).create().show();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
}
