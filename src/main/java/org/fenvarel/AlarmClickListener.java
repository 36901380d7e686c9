/*
 * Click handler that sends any tap on its view to the AlarmActivity's stopAlarm, which ends the
 * alarm.
 */
package org.fenvarel;

import android.view.View;

class AlarmClickListener implements View.OnClickListener {
	final AlarmActivity activity;
	AlarmClickListener(AlarmActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.stopAlarm();

	}
}
