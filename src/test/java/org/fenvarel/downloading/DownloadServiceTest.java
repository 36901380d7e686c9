/*
 * Runs the download path end to end. Each test inserts a queue row through the provider, takes the
 * service start that the insert requests, and drives DownloadService's threads against a
 * SiteServer that serves the catalogue folder and logs every request. The test thread polls the
 * provider for status, part rows and library rows, and pumps the main looper only where observers
 * or receivers must run. Downloads are compared byte for byte with the source file. The list and
 * progress activities are built from the intents the code starts, so their buttons and text can be
 * checked.
 */
package org.fenvarel.downloading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;

import com.sun.net.httpserver.HttpExchange;

import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.fenvarel.DProgressPager;
import org.fenvarel.DownloadTaskPager;
import org.fenvarel.R;
import org.fenvarel.TestMedia;
import org.fenvarel.stub.SiteServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The download job against the stand-in sites: a queue row as the search result dialog writes it,
 * DownloadService and its threads, DownloadReceiver, the list and the progress screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * Started fresh in setUp and stopped in tearDown, so each test gets its own catalogue folder.
	 */
	private SiteServer sites;
	/** Path and Range header of each request that the sites answered. */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private File song;
	private Application app;
	private ContentResolver resolver;
	private File mp3;
	/** A Content-Length the sites claim instead of answering, when above 0. */
	private long claimed;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new temporary folder, so files added by one test never show up in
		// another.
		File catalogue = Files.createTempDirectory("sites").toFile();
		song = TestMedia.mp3(new File(catalogue, "Band - Song.mp3"), TestMedia.BIG);
		sites = new SiteServer(catalogue) {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Logs path, query and Range as one string, e.g. "/listenV2.jsp?id=N
				// bytes=0-271049"; a missing header is logged as "null".
				ranges.add(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery() + " " + ex.getRequestHeaders().getFirst("Range"));
				// When claimed is set, only the headers go out: a 206 with that length and no
				// body, before the catalogue is consulted.
				if (claimed > 0) {
					ex.sendResponseHeaders(206, claimed);
					ex.close();
					return;
				}
				super.handle(ex);
			}
		}.start();
		// Sends every plain-HTTP connection in this JVM through the local server as a proxy, so
		// the song host named in songUrl is answered by SiteServer, with the full URL as the
		// request URI.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.port()));
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
		// Where the service is expected to save the file: the row's hint "Song-Band" plus ".mp3"
		// under SMDMusic/download on external storage.
		mp3 = new File(Environment.getExternalStorageDirectory(), "SMDMusic/download/Song-Band.mp3");
		// Registers a 33000 ms length for the saved file; the shadow MediaPlayer can only open
		// data sources that have media info registered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(33000, 0));
	}

	@After
	public void tearDown() {
		sites.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void twoDownloadsEachReachTheLibraryOnce() throws Exception {
		// A second 1300-frame file, the same length as song, so the part boundaries computed from
		// song.length() below fit both.
		File tune = TestMedia.mp3(new File(song.getParentFile(), "Band - Tune.mp3"), TestMedia.BIG);
		File tuneMp3 = new File(mp3.getParent(), "Tune-Band.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tuneMp3.getPath()), new ShadowMediaPlayer.MediaInfo(33000, 0));
		// The insert leaves a start of DownloadService pending; the second queue call adds one
		// more row to the same queue.
		long id = queue(songUrl("Song"), "Song");
		queue(songUrl("Tune"), "Tune");
		startService();
		// The notification is keyed by the row id, cast to int.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) id));
		// the main looper runs the observer's refreshes while the parts are fetched, as on a device
		waitForLibrary(mp3);
		waitForLibrary(tuneMp3);
		// The parts finish in no fixed order, so the log is copied and sorted before it is
		// compared.
		List<String> asked = new ArrayList<String>(ranges);
		Collections.sort(asked);
		List<String> wanted = new ArrayList<String>();
		// For 542100 bytes, half is 271050, so the expected parts are bytes=0-271049 and
		// bytes=271050-542099.
		long half = song.length() / 2;
		for (File[] pair : new File[][] { { song, mp3 }, { tune, tuneMp3 } }) {
			assertArrayEquals(Files.readAllBytes(pair[0].toPath()), Files.readAllBytes(pair[1].toPath()));
			// The .dat file beside the mp3 must be gone once the download is complete.
			assertFalse(new File(pair[1].getPath().replace(".mp3", ".dat")).exists());
			assertEquals(1, count(DownloadedSongsContract.contentUri, "fpath='" + pair[1].getPath() + "'"));
			// one probe, then two adjoining parts
			String url = songUrl(pair[1].getName().replace("-Band.mp3", "")).replace("http://ting.mbox.sogou.com", "");
			wanted.addAll(Arrays.asList(url + " bytes=0-", url + " bytes=0-" + (half - 1),
					url + " bytes=" + half + "-" + (song.length() - 1)));
		}
		assertEquals(wanted, asked);
		assertEquals(0, count(DownloadStatus.CONTENT_URI, null));
		assertEquals(null, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) id));
		boolean announced = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			announced |= "download_complete".equals(sent.getAction());
		assertTrue(announced);
	}

	@Test
	public void pausedDownloadResumesFromTheProgressScreen() throws Exception {
		long id = queue(songUrl("Song"), "Song");
		// the parts wait for the worker pool until the pause is written
		Intent start = shadowOf(app).getNextStartedService();
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		service.workerPool.acquire(8);
		// Called directly, not through startService, because this service instance has to exist
		// first so its pool can be held.
		service.onStartCommand(start, 0, 1);
		// Captured now, while the download is active, because the test later needs its
		// contentIntent.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) id);
		// what the progress screen's pause button writes
		ContentValues pause = new ContentValues();
		pause.put("control", 1);
		pause.put("hand_paused", 1);
		// Targets the single row through its id URI.
		resolver.update(Uri.parse(DownloadStatus.CONTENT_URI + "/" + id), pause, null, null);
		service.workerPool.release(8);
		waitForStatus(id, 193);
		// Waits up to 10 s for the task's worker count to reach zero, so the part rows no longer
		// change while they are summed.
		for (int i = 0; i < 500 && service.tasks.get(0).workers > 0; i++)
			Thread.sleep(20);
		long written = 0;
		Cursor parts = resolver.query(DownloadChildColumns.contentUri, new String[] { DownloadChildColumns.rangeStartColumn,
				DownloadChildColumns.rangeEndColumn }, null, null, null);
		while (parts.moveToNext())
			written += parts.getLong(1) - parts.getLong(0);
		parts.close();
		// Some bytes must have been written before the pause, but not the whole file.
		assertTrue(written > 0 && written < song.length());

		// the notification opens the list, the row opens the progress screen
		shown.contentIntent.send();
		// Lets the main looper deliver the broadcast, so the receiver can start the list activity.
		ShadowLooper.idleMainLooper();
		Intent toList = shadowOf(app).getNextStartedActivity();
		assertEquals("downloadreceiverto", toList.getAction());
		assertEquals(DownloadTaskPager.class.getName(),
				app.getPackageManager().resolveActivity(toList, 0).activityInfo.name);
		DownloadTaskPager list = Robolectric.buildActivity(DownloadTaskPager.class, toList).setup().get();
		ListView rows = waitForRows(list);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Song", ((TextView) row.findViewById(R.id.Title)).getText().toString());
		// The row shows whole percent, truncated, e.g. 271050 × 100 / 542100 gives "50%".
		assertEquals(written * 100 / song.length() + "%", ((TextView) row.findViewById(R.id.Percent)).getText().toString());
		rows.performItemClick(row, 0, id);
		Intent toProgress = shadowOf(list).getNextStartedActivity();
		assertEquals(2, toProgress.getIntExtra("status", 0));
		ActivityController<DProgressPager> progress = Robolectric.buildActivity(DProgressPager.class, toProgress).setup();
		View resume = progress.get().findViewById(R.id.dp_bt_resume);
		assertEquals(View.VISIBLE, resume.getVisibility());
		assertEquals(View.GONE, progress.get().findViewById(R.id.dp_bt_pause).getVisibility());
		// Resuming must finish the whole file; waitForLibrary pumps the main looper so the steps
		// after the download can run.
		resume.performClick();

		waitForLibrary(mp3);
		// Tears the activity down after the wait, so it stays alive while the download completes.
		progress.pause().stop().destroy();
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(mp3.toPath()));
	}

	@Test
	public void hostRefusingRangesIsFetchedAsOneStream() throws Exception {
		// An empty marker file beside the song makes SiteServer refuse byte ranges for it.
		new File(song.getParentFile(), "Band - Song.norange").createNewFile();
		long id = queue(songUrl("Song"), "Song");
		startService();
		waitForStatus(id, 200);
		// With ranges refused, the row is switched to a single stream: current_bytes reaches the
		// full length and no part rows are written.
		assertEquals(1, value(id, "subtask_to_one"));
		assertEquals(song.length(), value(id, "current_bytes"));
		assertEquals(0, count(DownloadChildColumns.contentUri, null));
		waitForLibrary(mp3);
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(mp3.toPath()));
	}

	@Test
	public void failedUrlShowsItsErrorAndOffersRestart() throws Exception {
		// Uses a fixed id instead of one from songUrl, so the request does not name a catalogue
		// song.
		long id = queue("http://ting.mbox.sogou.com/listenV2.jsp?id=12345", "Song");
		startService();
		waitForStatus(id, 496);
		// Built with no intent, unlike the list opened from the notification.
		DownloadTaskPager list = Robolectric.buildActivity(DownloadTaskPager.class).setup().get();
		ListView rows = waitForRows(list);
		View row = rows.getAdapter().getView(0, null, rows);
		TextView error = (TextView) row.findViewById(R.id.ErrorMsg);
		assertEquals(View.VISIBLE, error.getVisibility());
		// The list row shows the stored error text and hides the progress block.
		assertEquals("Error: Http exception occured", error.getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.DownloadingBlock).getVisibility());
		rows.performItemClick(row, 0, id);
		ActivityController<DProgressPager> progress = Robolectric.buildActivity(DProgressPager.class,
				shadowOf(list).getNextStartedActivity()).setup();
		assertEquals(View.VISIBLE, progress.get().findViewById(R.id.dp_bt_restart).getVisibility());
		assertEquals(View.GONE, progress.get().findViewById(R.id.dp_bt_pause).getVisibility());
		progress.pause().stop().destroy();
	}

	@Test
	public void lengthAboveTwoGigabytesFailsTheDownload() throws Exception {
		// 3L << 30 is 3221225472 bytes, more than Integer.MAX_VALUE (2147483647).
		claimed = 3L << 30;
		long id = queue(songUrl("Song"), "Song");
		startService();
		waitForStatus(id, 491);
	}

	@Test
	public void restartFetchesAFailedDownloadAgain() throws Exception {
		File away = new File(song.getPath() + ".away");
		assertTrue(song.renameTo(away));
		long id = queue(songUrl("Song"), "Song");
		startService();
		waitForStatus(id, 496);
		assertTrue(away.renameTo(song));
		ActivityController<DProgressPager> progress = Robolectric.buildActivity(DProgressPager.class,
				new Intent(app, DProgressPager.class).putExtra("id", id).putExtra("status", 3)).setup();
		progress.get().findViewById(R.id.dp_bt_restart).performClick();
		assertTrue(progress.get().isFinishing());
		// value returns -1 both when the row is absent and when status holds -1.
		assertEquals(-1, value(id, "status"));
		waitForLibrary(mp3);
		progress.pause().stop().destroy();
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(mp3.toPath()));
	}

	@Test
	public void removeDeletesAPausedDownloadWithItsPartsAndFile() throws Exception {
		long id = queue(songUrl("Song"), "Song");
		Intent start = shadowOf(app).getNextStartedService();
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		service.workerPool.acquire(8);
		service.onStartCommand(start, 0, 1);
		ContentValues pause = new ContentValues();
		pause.put("control", 1);
		resolver.update(Uri.parse(DownloadStatus.CONTENT_URI + "/" + id), pause, null, null);
		service.workerPool.release(8);
		waitForStatus(id, 193);
		for (int i = 0; i < 500 && service.tasks.get(0).workers > 0; i++)
			Thread.sleep(20);
		// The partly written .dat file must exist before the removal, so its deletion can be seen
		// afterwards.
		File dat = new File(mp3.getParent(), "Song-Band.dat");
		assertTrue(dat.exists());
		ListView rows = waitForRows(Robolectric.buildActivity(DownloadTaskPager.class).setup().get());
		ActivityController<DProgressPager> progress = Robolectric.buildActivity(DProgressPager.class,
				new Intent(app, DProgressPager.class).putExtra("id", id).putExtra("status", 2).putExtra("control", 1)).setup();
		progress.get().findViewById(R.id.dp_bt_remove).performClick();
		assertTrue(progress.get().isFinishing());
		// Waits up to 5 s for the .dat file and every part row to be deleted.
		for (int i = 0; i < 250 && (dat.exists() || count(DownloadChildColumns.contentUri, null) > 0); i++)
			Thread.sleep(20);
		assertFalse(dat.exists());
		assertEquals(0, count(DownloadChildColumns.contentUri, null));
		assertEquals(-1, value(id, "status"));
		// Runs the main looper so the list's adapter picks up the deleted row.
		ShadowLooper.idleMainLooper();
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals(null, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification((int) id));
		progress.pause().stop().destroy();
	}

	@Test
	public void rowsAreDeletedThroughTheQueueUri() {
		long id = queue(songUrl("Song"), "Song");
		// Deleting through the queue URI with a selection must report exactly one row.
		assertEquals(1, resolver.delete(DownloadStatus.CONTENT_URI, "_id=?", new String[] { id + "" }));
		assertEquals(0, count(DownloadStatus.CONTENT_URI, null));
	}

	private String songUrl(String title) {
		// Uses the same CRC32 of the path under the catalogue folder that Catalogue stores as the
		// song id, e.g. "/Band - Song.mp3"; the bytes match for these ASCII names.
		CRC32 crc = new CRC32();
		crc.update(("/Band - " + title + ".mp3").getBytes());
		return "http://ting.mbox.sogou.com/listenV2.jsp?id=" + crc.getValue();
	}

	/** The row the search result dialog's "download" inserts. */
	private long queue(String url, String title) {
		// Uses the column names and values the dialog writes: control 0, the URL as both uri and
		// firsturl, and "Title-Band" as the hint that names the saved file.
		ContentValues row = new ContentValues();
		row.put("title", title);
		row.put("artist", "Band");
		row.put("album", "Album");
		row.put("control", 0);
		row.put("uri", url);
		row.put("mimetype", "audio/mp3");
		row.put("firsturl", url);
		row.put("remsubtask", 2);
		row.put("hint", title + "-Band");
		// The provider's insert returns the row URI, and its last segment is the new id.
		return Long.parseLong(resolver.insert(DownloadStatus.CONTENT_URI, row).getLastPathSegment());
	}

	/** Runs the service the provider asked for (its controller would idle the main looper). */
	private DownloadService startService() {
		Intent start = shadowOf(app).getNextStartedService();
		// Fails at once if the insert did not leave a start of DownloadService pending.
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		return service;
	}

	/** Waits for the threads alone; the main looper (observer, receiver) does not run meanwhile. */
	private void waitForStatus(long id, int status) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, then asserts, so a wrong or late status fails with the
		// last value seen.
		for (int i = 0; i < 500 && value(id, "status") != status; i++)
			Thread.sleep(20);
		assertEquals(status, value(id, "status"));
	}

	private void waitForLibrary(File mp3) throws InterruptedException {
		String where = "m_fpath='" + mp3.getPath() + "'";
		// Pumps the main looper between polls, because the step that fills the library table runs
		// on it; gives up after about 10 s.
		for (int i = 0; i < 500 && count(LibraryUris.contentUri, where) == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(1, count(LibraryUris.contentUri, where));
	}

	private ListView waitForRows(DownloadTaskPager list) throws InterruptedException {
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// Pumps the main looper until the list's loader fills the adapter, then requires exactly
		// one row.
		for (int i = 0; i < 250 && rows.getAdapter().getCount() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(1, rows.getAdapter().getCount());
		return rows;
	}

	private long value(long id, String column) {
		Cursor c = resolver.query(DownloadStatus.CONTENT_URI, new String[] { column }, "_id=" + id, null, null);
		// Returns -1 when no row has this id.
		long v = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return v;
	}

	private int count(Uri uri, String where) {
		// A null selection counts every row behind the URI.
		Cursor c = resolver.query(uri, null, where, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
