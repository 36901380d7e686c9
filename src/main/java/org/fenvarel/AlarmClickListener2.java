/*
 * Forwards every click on its view to the alarm activity's time picker.
 */
package org.fenvarel;

import android.view.View;

class AlarmClickListener2 implements View.OnClickListener{
	final AlarmActivity activity;

	AlarmClickListener2(AlarmActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.showTimePicker();
	}
};
