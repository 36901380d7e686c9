/*
 * Saves the time picked in the dialog to the default shared preferences under "AlarmHour" and
 * "AlarmMinute". It then asks Alarm_PlayerAlarm to schedule with the activity's alarm target and
 * options, and redraws the activity's alarm views.
 */
package org.fenvarel;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final AlarmActivity activity;

    AlarmTimeSetListener(AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
        editor.putInt("AlarmHour", hourOfDay);
        editor.putInt("AlarmMinute", minute);
        // commit writes synchronously, so the new time is stored before scheduling starts.
        editor.commit();
        Alarm_PlayerAlarm.schedule(this.activity.getApplicationContext(), this.activity.alarmTarget, this.activity.alarmOptions);
        this.activity.refreshAlarmViews();
    }
}
