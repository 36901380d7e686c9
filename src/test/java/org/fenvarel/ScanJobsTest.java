/*
 * Runs the library scanner through its two entry points: scanning all storage, and scanning a
 * chosen folder into a named playlist. Each test builds MP3 files under external storage with
 * TestMedia and starts ScanActivity. It then follows the intent that activity sends into
 * ScanningActivity and polls that screen until its button reads Finish. The library and playlist
 * are read back through the content resolver and PlaylistDatabase and compared as "|"-joined rows.
 * A separate test checks that the scan screen's wake lock follows its resume and pause.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Both scan jobs, from ScanActivity as the library screens open it. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

	private final File root = Environment.getExternalStorageDirectory();

	/**
	 * Marks external storage as mounted before every test, since the scan jobs read from it.
	 */
	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Runs the scan screen that intent starts until it shows "Finish"; returns its added count. */
	private static String runScan(Intent intent) throws InterruptedException {
		ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
		Button ctrl = (Button) scan.findViewById(R.id.btn_scan_ctrl);
		// The scan runs on real background threads, so the loop idles the main looper every 20 ms
		// to deliver its progress and fails after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!"Finish".contentEquals(ctrl.getText())) {
			if (System.currentTimeMillis() > end)
				fail("scan did not finish");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Finish must come with the summary panel visible, and the added count is read from that
		// panel.
		assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_over_id).getVisibility());
		return ((TextView) scan.findViewById(R.id.scan_num_of_add)).getText().toString();
	}

	private static List<String> rows(Cursor c, String... columns) {
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (String col : columns)
				row.append(row.length() == 0 ? "" : "|").append(c.getString(c.getColumnIndexOrThrow(col)));
			out.add(row.toString());
		}
		c.close();
		return out;
	}

	private static List<String> library(String... columns) {
		// Sorted by m_title so tests comparing several rows get a fixed order.
		return rows(RuntimeEnvironment.getApplication().getContentResolver()
				.query(LibraryUris.contentUri, null, null, null, "m_title"), columns);
	}

	@Test
	public void scanAllImportsBigMp3sOnly() throws Exception {
		// Only this file should be imported: short.mp3 has just 100 frames, and notes.txt is large
		// but not an .mp3, so the added count must be 1.
		File song = TestMedia.tagV2(TestMedia.mp3(new File(root, "a/song.mp3"), TestMedia.BIG), "My Song", "The Band", "First", "Jazz");
		TestMedia.mp3(new File(root, "b/short.mp3"), 100);
		TestMedia.mp3(new File(root, "b/notes.txt"), TestMedia.BIG);
		ScanActivity chooser = Robolectric.buildActivity(ScanActivity.class).setup().get();
		chooser.findViewById(R.id.btn_scan_all).performClick();
		Intent intent = next(chooser);
		// flag1 is 0 for the whole-storage scan and 1 for the folder scan below.
		assertEquals(0, intent.getIntExtra("flag1", -1));

		assertEquals("1", runScan(intent));
		// Tag text is expected back lowercased.
		assertEquals(List.of("my song|the band|first|jazz|" + song.getAbsolutePath()),
				library("m_title", "m_artist", "m_album", "m_genres", "m_fpath"));
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(LibraryUris.contentUri, null, null, null, null);
		c.moveToFirst();
		// Column 5 of the full row must also hold the file path.
		assertEquals(song.getAbsolutePath(), c.getString(5));
		int ms = c.getInt(c.getColumnIndexOrThrow("r_duration"));
		c.close();
		// Allows 50 ms either side of BIG × 417 × 8 / 128.
		assertTrue("duration " + ms, Math.abs(ms - TestMedia.BIG * 417 * 8 / 128) < 50);
		boolean refreshed = false;
		// The scan must have broadcast scan_prepare_or_complete at least once.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			refreshed |= "scan_prepare_or_complete".equals(sent.getAction());
		assertTrue(refreshed);
	}

	@Test
	public void scanChosenFolderIntoNamedList() throws Exception {
		PlaylistDatabase lists = new PlaylistDatabase(RuntimeEnvironment.getApplication());
		lists.addList("mix");
		lists.close();
		File one = TestMedia.tagV1(TestMedia.mp3(new File(root, "Music/one.mp3"), TestMedia.BIG), "One", "Singer", "Disc", "Rock");
		TestMedia.mp3(new File(root, "Other/two.mp3"), TestMedia.BIG);

		// The listname extra names the playlist that the folder scan adds songs to.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("listname", "amix");
		ScanActivity chooser = Robolectric.buildActivity(ScanActivity.class, open).setup().get();
		chooser.findViewById(R.id.btn_scan_folder).performClick();
		MainActivity folders = Robolectric.buildActivity(MainActivity.class, next(chooser)).setup().get();
		View decor = folders.getWindow().getDecorView();
		// Nothing is drawn under Robolectric, so a forced measure and layout at 480×800 is needed
		// before the ListView has row views to click.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ListView list = folders.getListView();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			// Clicking the third child of the Music row selects that folder; Other stays
			// unselected, so two.mp3 must not be imported.
			if ("Music".equals(((TextView) row.findViewById(R.id.textFileName)).getText().toString()))
				row.getChildAt(2).performClick();
		}
		folders.findViewById(R.id.bt_ok).performClick();
		Intent intent = next(folders);
		assertEquals(1, intent.getIntExtra("flag1", -1));

		assertEquals("1", runScan(intent));
		assertEquals(List.of("one|singer|disc|rock"), library("m_title", "m_artist", "m_album", "m_genres"));
		lists = new PlaylistDatabase(RuntimeEnvironment.getApplication());
		Cursor songs = RuntimeEnvironment.getApplication().getContentResolver().query(LibraryUris.contentUri, new String[] { "_id" }, null, null, null);
		songs.moveToFirst();
		String id = songs.getString(0);
		songs.close();
		// The playlist row links back to the library song through m_sid, which must equal the
		// library _id.
		assertEquals(List.of("one|" + id + "|" + one.getAbsolutePath()),
				rows(lists.query("amix", null, null, null, null), "m_title", "m_sid", "m_fpath"));
		lists.close();
	}

	@Test
	public void scanScreenKeepsTheScreenOnOnlyWhileShown() throws Exception {
		ActivityController<ScanningActivity> scan = Robolectric.buildActivity(ScanningActivity.class).setup();
		// Setup creates and resumes the screen, so its wake lock must already be held. Pausing
		// releases it, resuming takes it again, and destroy leaves it released.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		scan.pause();
		assertFalse(lock.isHeld());
		scan.resume();
		assertTrue(lock.isHeld());
		scan.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}
}
