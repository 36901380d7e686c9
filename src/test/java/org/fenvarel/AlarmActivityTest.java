/*
 * Robolectric tests of AlarmActivity and the alarms it places in AlarmManager. song writes an MP3,
 * registers a duration for it with ShadowMediaPlayer, inserts a library row and returns the new
 * id. open starts the screen with a track position and id list. checkDays toggles weekdays in the
 * repeat dialog, and alarms lists what the shadow AlarmManager holds. The first test follows the
 * song menu into the screen, sets Wednesday at 06:30 and plays the alarm through the real playback
 * service; the second shows how the repeat mask maps to alarms.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The alarm screen that song menu item 7 opens, and the alarms it sets. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private int song(String name, int millis) throws Exception {
		File file = TestMedia.mp3(new File(Environment.getExternalStorageDirectory(), "Music/" + name), 10);
		// The registered duration lets the shadow player prepare this path, and the first test
		// tells the two songs apart by these millis.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
		ContentValues row = new ContentValues();
		row.put("m_title", name);
		row.put("m_fpath", file.getPath());
		return (int) ContentUris.parseId(app.getContentResolver().insert(LibraryUris.songUri, row));
	}

	/** Opens the alarm screen as SongMenuListener6 does for the song at position. */
	private AlarmActivity open(long position, int[] ids) {
		Intent intent = new Intent(app, AlarmActivity.class).putExtra("AlarmTrackID", position).putExtra("AlarmTrackIDs", ids);
		// setup takes the activity through create, start and resume, so its views are ready to
		// click.
		return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
	}

	private void checkDays(AlarmActivity activity, int... days) {
		activity.findViewById(R.id.alarm_repeat).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		for (int day : days)
			dialog.getListView().performItemClick(null, day, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is run so that work posted by the positive button is done before the caller
		// checks prefs or alarms.
		ShadowLooper.idleMainLooper();
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void alarmOnTheNextWednesdayStartsTheChosenSong() throws Exception {
		song("a.mp3", 1000);
		song("b.mp3", 2000);
		SongsPager songs = Robolectric.buildActivity(SongsPager.class).setup().get();
		ListView list = ((ListFragment) songs.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).getListView();
		// The songs list fills from a background query, so the loop waits up to 500 rounds of 10
		// ms for both rows.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != 2; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7); // Set as alarm clock
		// The list's order decides which song row 1 is, so its title is read to know which
		// duration to expect below.
		String title = ((Cursor) list.getAdapter().getItem(1)).getString(((Cursor) list.getAdapter().getItem(1)).getColumnIndex("m_title"));
		// The screen is built from the intent the song menu started, so it carries the extras the
		// menu puts in.
		AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, shadowOf(songs).getNextStartedActivity()).setup().get();
		checkDays(activity, 3);
		activity.findViewById(R.id.alarm_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 30);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("06:30", ((TextView) activity.findViewById(R.id.alarm_time)).getText().toString());
		activity.findViewById(R.id.AlarmEnable).performClick();

		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarms().get(0);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		long now = System.currentTimeMillis();
		// The trigger lies in the future and no more than seven days ahead.
		assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 7 * AlarmManager.INTERVAL_DAY);
		// Choosing a day makes the alarm repeat weekly, every 7 days.
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		StreamingMediaPlaybackService service = TestHost.bindRealService();
		PlayerService.bindService(app, null); // as the home screen does
		ShadowLooper.idleMainLooper();
		// The alarm's saved intent goes straight to onStartCommand, as firing the pending intent
		// would.
		service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 1);
		assertTrue(service.isMediaPlaying());
		// Queue position 1 is the tapped row, and a duration of 2000 or 1000 shows which file was
		// loaded.
		assertEquals(1, service.getQueuePosition());
		assertEquals(title.equals("b.mp3") ? 2000 : 1000, service.getDuration());
		// The screen's stop button must halt playback in the bound service.
		activity.findViewById(R.id.alarm_stop).performClick();
		assertFalse(service.isMediaPlaying());
	}

	@Test
	public void repeatMaskGivesOneWeeklyAlarmPerDayOrOneAlarmAndNoneWhenOff() throws Exception {
		AlarmActivity activity = open(0, new int[] { song("a.mp3", 1000) });
		activity.findViewById(R.id.AlarmEnable).performClick();
		assertEquals(1, alarms().size());
		// With no days chosen there is one alarm with interval 0, set to fire within the next day.
		assertEquals(0, alarms().get(0).getIntervalMs());
		assertTrue(alarms().get(0).getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);

		checkDays(activity, 0, 2, 6, 2); // Sunday, Tuesday, Saturday, Tuesday again off
		// Tuesday, toggled twice, is off again, which leaves bits 0 and 6: 1 + 64 = 0x41.
		assertEquals(0x41, PreferenceManager.getDefaultSharedPreferences(app).getInt("AlarmRep", 0));
		assertEquals("Sunday, Saturday", ((TextView) activity.findViewById(R.id.alarm_repeat)).getText().toString());
		// Two days give two alarms, one per day.
		assertEquals(2, alarms().size());

		activity.findViewById(R.id.AlarmEnable).performClick();
		// Pressing enable again cancels every alarm.
		assertEquals(0, alarms().size());
	}
}
