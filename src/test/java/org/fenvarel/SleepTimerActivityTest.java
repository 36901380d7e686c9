/*
 * Exercises the sleep timer and its number pickers. Choosing a time from the player screen
 * schedules the service's sleepTask, and the pickers wrap at their ends and refuse typed values
 * above their range. Holding a step button repeats until it is released. The preset spinner
 * remembers recent times across activity instances. A real playback service is bound before each
 * test through TestHost. One test reads the service's private sleepTask field by reflection, so it
 * can check the scheduled time and run the task without waiting for the clock.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimerTask;

import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.fenvarel.sleep.NumberPicker;
import org.fenvarel.sleep.SleepPresetSource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The sleep timer screen, its pickers and its recently used presets. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerActivityTest {

	/**
	 * Service bound before each test; the player screen and the timer both act on it.
	 */
	private StreamingMediaPlaybackService service;

	@Before
	public void bindableService() {
		service = TestHost.bindRealService();
	}

	/**
	 * Sends a raw down then up, so the picker's touch handling runs and not only a click listener.
	 */
	private static void tap(View button) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Every picker layout holds a numberpicker_input, so the lookup starts inside the given picker
	 * to pick the right one of the three.
	 */
	private static EditText text(SleepTimerActivity activity, int picker) {
		return (EditText) activity.findViewById(picker).findViewById(R.id.numberpicker_input);
	}

	/** Sets the time in the pickers' text fields and presses OK. */
	private static void setTimer(String hours, String minutes) {
		// Builds the screen, presses OK and then tears it down through the whole lifecycle, so the
		// chosen time is saved as a preset for the next instance.
		ActivityController<SleepTimerActivity> c = Robolectric.buildActivity(SleepTimerActivity.class).setup();
		text(c.get(), R.id.sleep_hours).setText(hours);
		text(c.get(), R.id.sleep_minutes).setText(minutes);
		c.get().findViewById(R.id.sleep_ok).performClick();
		ShadowLooper.idleMainLooper();
		c.pause().stop().destroy();
	}

	@Test
	public void okStopsThePlayingSongWhenTheTimeIsUp() throws Exception {
		File song = TestMedia.mp3(new File(Environment.getExternalStorageDirectory(), "Music/a.mp3"), 10);
		// Gives the shadow player a 600000 ms duration for this path; without registered media
		// info it cannot prepare the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ContentValues row = new ContentValues();
		row.put("m_title", "a");
		row.put("m_fpath", song.getPath());
		// The library row's id is what the service's playlist refers to.
		long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(LibraryUris.songUri, row));
		service.setPlaylistIds(new int[] { (int) id });
		service.playTrack(0);
		assertTrue(service.isMediaPlaying());

		PlayerPager player = Robolectric.buildActivity(PlayerPager.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayerPager.class).putExtra("playFlag", "native")).setup().get();
		ShadowLooper.idleMainLooper();
		player.findViewById(R.id.sleep_btn).performClick();
		Intent sleep = shadowOf(player).getNextStartedActivity();
		assertEquals(SleepTimerActivity.class.getName(), sleep.getComponent().getClassName());
		SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class, sleep).setup().get();
		View more = activity.findViewById(R.id.sleep_minutes).findViewById(R.id.increment);
		// Two taps from 0 give 2 minutes; with 30 seconds the timer is 150 s, which is the 150000
		// ms checked below.
		tap(more);
		tap(more);
		text(activity, R.id.sleep_seconds).setText("30");
		// Taken just before OK, so the due time must lie between before + 150000 and now + 150000.
		long before = System.currentTimeMillis();
		activity.findViewById(R.id.sleep_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());

		Field field = StreamingMediaPlaybackService.class.getDeclaredField("sleepTask");
		field.setAccessible(true);
		TimerTask task = (TimerTask) field.get(service);
		long due = task.scheduledExecutionTime();
		assertTrue(due >= before + 150000 && due <= System.currentTimeMillis() + 150000);
		assertTrue(service.isMediaPlaying());
		// Cancelling first keeps the service's Timer from firing the task a second time; run()
		// still executes its body.
		task.cancel();
		task.run(); // what the service's Timer does once the clock passes that time
		assertFalse(service.isMediaPlaying());
	}

	@Test
	public void pickersWrapAtTheirEndsAndRefuseNumbersAboveTheMaximum() {
		SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		NumberPicker hours = (NumberPicker) activity.findViewById(R.id.sleep_hours);
		// From 0, decrement wraps to 23 and increment wraps back to 0, so hours span 0 to 23.
		tap(hours.findViewById(R.id.decrement));
		assertEquals(23, hours.getValue());
		tap(hours.findViewById(R.id.increment));
		assertEquals(0, hours.getValue());
		EditText typed = text(activity, R.id.sleep_hours);
		typed.setText("");
		// After "3", typing "0" would make 30, which is above 23, so the second digit is refused.
		typed.append("3");
		typed.append("0");
		assertEquals("3", typed.getText().toString());
		assertEquals(3, hours.getValue());
		// The test expects the field to show two digits once the value has been read.
		assertEquals("03", typed.getText().toString());
	}

	@Test
	public void aHeldButtonStepsUntilReleasedAndACancelledTouchStepsNothing() {
		SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		NumberPicker minutes = (NumberPicker) activity.findViewById(R.id.sleep_minutes);
		View more = minutes.findViewById(R.id.increment);
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// One second of main-looper time while held must step more than once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		int held = minutes.getValue();
		assertTrue(held > 1);
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// After release, more looper time must change nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(held, minutes.getValue());
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A touch that ends in cancel must not step even once.
		more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(held, minutes.getValue());
	}

	@Test
	public void deletingTheLatestPresetShowsTheNextAndIsRemembered() {
		// Two OKs leave two presets, the latest first, so index 0 is 01:00:00.
		setTimer("0", "30");
		setTimer("1", "0");
		ActivityController<SleepTimerActivity> c = Robolectric.buildActivity(SleepTimerActivity.class).setup();
		SleepTimerActivity activity = c.get();
		SleepPresetSource presets = (SleepPresetSource) ((Spinner) activity.findViewById(R.id.sleep_presets)).getAdapter();
		assertEquals(2, presets.getCount());
		assertEquals("01:00:00", presets.getItem(0).toString());
		// Deleting the top preset selects the next one, and the pickers then show 00:30.
		presets.getDropDownView(0, null, null).findViewById(R.id.delete_button).performClick();
		assertEquals(1, presets.getCount());
		assertEquals("00", text(activity, R.id.sleep_hours).getText().toString());
		assertEquals("30", text(activity, R.id.sleep_minutes).getText().toString());
		c.pause().stop().destroy();

		// A new instance still has one preset, so the deletion was stored and not only shown.
		activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
		presets = (SleepPresetSource) ((Spinner) activity.findViewById(R.id.sleep_presets)).getAdapter();
		assertEquals(1, presets.getCount());
		assertEquals("00:30:00", presets.getItem(0).toString());
	}
}
