/*
 * Forwards any tap on the contact list to the activity's onContactSelected, ignoring which row,
 * view or id was tapped.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseContactActivity activity;

	ContactItemClickListener(ChooseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		activity.onContactSelected();
	}
}
