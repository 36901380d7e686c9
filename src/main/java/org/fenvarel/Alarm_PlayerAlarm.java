/*
 * Turns the alarm prefs into AlarmManager entries. schedule stores the song and its list, and then
 * setAlarm rebuilds all eight pending intents, each of which reads the stored song back from
 * prefs. It arms either a single one-shot alarm or a weekly alarm for each chosen day, using
 * nextTime for the first trigger time.
 */
package org.fenvarel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;

/**
 * Sets the AlarmManager alarms that start the player service with action "com.alarm" and the
 * song saved by schedule. Bit n of the pref "AlarmRep" repeats the alarm weekly on day n (0 =
 * Sunday); with no bit set it goes off once, at the next hour:minute.
 */
public class Alarm_PlayerAlarm {

	/** Saves the song to play (a position in trackIds), then sets the alarm at the saved time. */
	public static void schedule(Context context, long trackId, int[] trackIds) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		StringBuilder ids = new StringBuilder();
		// Example: {3, 7, 9} is stored as "3,7,9", while null or an empty array stores "".
		for (int i = 0; trackIds != null && i < trackIds.length; i++)
			ids.append(i == 0 ? "" : ",").append(trackIds[i]);
		prefs.edit().putLong("AlarmTrackID", trackId).putString("AlarmTrackIDs", ids.toString()).commit();
		// The stored values have to be in place before setAlarm, because alarmIntent reads them
		// back from prefs.
		setAlarm(context, prefs.getInt("AlarmHour", 0), prefs.getInt("AlarmMinute", 0));
	}

	/** Cancels the alarms, then sets them again if the pref "AlarmEnable" is on. */
	public static void setAlarm(Context context, int hour, int minute) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int repeat = prefs.getInt("AlarmRep", 0);
		// Request codes 0 to 6 are the weekly days and 7 is the one-shot. All eight are cancelled
		// first, so disabling the alarm or unchecking a day clears its old entry.
		for (int day = 0; day <= 7; day++) {
			PendingIntent intent = alarmIntent(context, prefs, day);
			alarmManager.cancel(intent);
			if (!prefs.getBoolean("AlarmEnable", false))
				continue;
			if (day == 7 && repeat == 0)
				alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime(hour, minute, -1), intent);
			else if (day < 7 && (repeat & 1 << day) != 0)
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime(hour, minute, day),
						AlarmManager.INTERVAL_DAY * 7, intent);
		}
	}

	/** The first hour:minute from now on the given day of the week (0 = Sunday), or any day for -1. */
	static long nextTime(int hour, int minute, int day) {
		Calendar time = Calendar.getInstance();
		long now = time.getTimeInMillis();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// Calendar counts Sunday as 1, hence the minus one. Example: it is Monday 08:00 and 07:30
		// is wanted on day 3. Today is already past and Tuesday is the wrong day, so Wednesday
		// 07:30 is returned.
		while (time.getTimeInMillis() <= now || (day >= 0 && time.get(Calendar.DAY_OF_WEEK) - 1 != day))
			time.add(Calendar.DAY_OF_MONTH, 1);
		return time.getTimeInMillis();
	}

	private static PendingIntent alarmIntent(Context context, SharedPreferences prefs, int day) {
		String saved = prefs.getString("AlarmTrackIDs", "");
		// An empty string would split into one empty part that parseInt rejects, so it maps to no
		// ids instead.
		String[] parts = saved.length() == 0 ? new String[0] : saved.split(",");
		int[] ids = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			ids[i] = Integer.parseInt(parts[i]);
		Intent intent = new Intent(context, StreamingMediaPlaybackService.class).setAction("com.alarm");
		intent.putExtra("AlarmStationID", prefs.getLong("AlarmTrackID", 0));
		intent.putExtra("AlarmStationIDs", ids);
		// FLAG_UPDATE_CURRENT puts the latest extras into an existing intent with this request
		// code, and the same code lets cancel find it.
		return PendingIntent.getService(context, day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
