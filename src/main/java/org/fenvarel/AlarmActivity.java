/*
 * Edits the alarm kept in shared preferences. onCreate reads the song extras, wires the time, stop
 * and enable controls to listener classes, fills the views, and then has Alarm_PlayerAlarm save
 * the song and re-arm the alarm. hour, minute and repeatDays copy the prefs AlarmHour, AlarmMinute
 * and AlarmRep. refreshAlarmViews refreshes them, and the time picker and repeat dialog start from
 * them.
 */
package org.fenvarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.drarorex.fenvarel.player.service.PlayerService;

/**
 * Alarm time, repeat days and on/off for the song it was opened on (extras "AlarmTrackID", a
 * position in "AlarmTrackIDs"), which becomes the alarm's song.
 */
public class AlarmActivity extends Activity {
	long alarmTarget;
	int[] alarmOptions;
	int hour;
	int minute;
	int repeatDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		alarmTarget = getIntent().getLongExtra("AlarmTrackID", 0);
		// Null when the extra is absent, in which case schedule saves an empty list.
		alarmOptions = getIntent().getIntArrayExtra("AlarmTrackIDs");
		findViewById(R.id.alarm_time).setOnClickListener(new AlarmClickListener2(this));
		findViewById(R.id.alarm_stop).setOnClickListener(new AlarmClickListener(this));
		findViewById(R.id.AlarmEnable).setOnClickListener(new AlarmEnableListener(this));
		refreshAlarmViews();
		// Runs on every creation, so opening this screen always makes its song the alarm's song.
		Alarm_PlayerAlarm.schedule(getApplicationContext(), alarmTarget, alarmOptions);
	}

	/** Stops the song the alarm started. */
	void stopAlarm() {
		// The static service reference may be null, in which case nothing is stopped.
		if (PlayerService.service != null)
			PlayerService.service.stopPlayback();
	}

	void showTimePicker() {
		new TimePickerDialog(this, new AlarmTimeSetListener(this), hour, minute,
				DateFormat.is24HourFormat(this)).show();
	}

	public void showRepeatDialog(View view) {
		boolean[] checked = new boolean[7];
		for (int day = 0; day < 7; day++)
			checked[day] = (repeatDays & 1 << day) != 0;
		new AlertDialog.Builder(this).setTitle(R.string.alarm_repeat)
				.setMultiChoiceItems(R.array.alarm_days, checked, new AlarmDaysListener(this))
				.setPositiveButton(android.R.string.ok, new AlarmRepeatDialogListener(this)).show();
	}

	void refreshAlarmViews() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		hour = prefs.getInt("AlarmHour", 0);
		minute = prefs.getInt("AlarmMinute", 0);
		repeatDays = prefs.getInt("AlarmRep", 0);
		((TextView) findViewById(R.id.alarm_time)).setText(String.format("%02d:%02d", hour, minute));
		String[] names = getResources().getStringArray(R.array.alarm_days);
		StringBuilder days = new StringBuilder();
		// Joins the checked day names with commas. When no bit is set, the one-time label is shown
		// instead.
		for (int day = 0; day < 7; day++)
			if ((repeatDays & 1 << day) != 0)
				days.append(days.length() == 0 ? "" : ", ").append(names[day]);
		((TextView) findViewById(R.id.alarm_repeat)).setText(days.length() == 0 ? getString(R.string.alarm_once) : days);
		((CheckBox) findViewById(R.id.AlarmEnable)).setChecked(prefs.getBoolean("AlarmEnable", false));
	}
}
