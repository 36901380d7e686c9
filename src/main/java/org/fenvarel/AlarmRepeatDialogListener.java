/*
 * Handles the positive button of the alarm repeat dialog: it saves the activity's repeat mask
 * under "AlarmRep", reschedules the alarm for the activity's hour and minute, then redraws the
 * alarm views.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class AlarmRepeatDialogListener implements DialogInterface.OnClickListener{
    final AlarmActivity activity;

    AlarmRepeatDialogListener(AlarmActivity a){
        activity = a;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor ed = mPrefs.edit();
        // Keeps only the low seven bits, e.g. 0xFF becomes 0x7F.
        activity.repeatDays &= 0x7f;
        ed.putInt("AlarmRep", activity.repeatDays);
        ed.commit();
        Alarm_PlayerAlarm.setAlarm(activity.getApplicationContext(),activity.hour,activity.minute);
        activity.refreshAlarmViews();
    }
}
