/*
 * Dialog button handler that closes the editing activity; the button index is ignored.
 */
package org.fenvarel;

import android.content.DialogInterface;

class FinishOnClick implements DialogInterface. OnClickListener {
	final RingdroidEditActivity activity;

	FinishOnClick(RingdroidEditActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		activity.finish();
	}
}
