/*
 * Saves the AlarmEnable checkbox state to the default shared preferences on each click, then
 * passes the activity's hour and minute to Alarm_PlayerAlarm.setAlarm.
 */
package org.fenvarel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

class AlarmEnableListener implements View.OnClickListener {
	final AlarmActivity activity;
	
	AlarmEnableListener(AlarmActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		CheckBox alarm_enable = (CheckBox) activity.findViewById(R.id.AlarmEnable);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
		editor.putBoolean("AlarmEnable", alarm_enable.isChecked());
		// commit writes synchronously, so the flag is already stored when setAlarm is called.
		editor.commit();
		
		Alarm_PlayerAlarm.setAlarm(activity.getApplicationContext(), activity.hour, activity.minute);
	}
}
