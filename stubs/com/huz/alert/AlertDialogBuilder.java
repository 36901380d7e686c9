/*
 * Stand-in for com.huz.alert.AlertDialogBuilder, an outside dialog library that cannot be had here.
 * It is a plain android.app.AlertDialog.Builder; the app calls only the Builder's own members.
 */
package com.huz.alert;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogBuilder extends AlertDialog.Builder {

	public AlertDialogBuilder(Context context) {
		super(context);
	}
}
