/*
 * Tests the path from a search result to playback. NetStreamStarterActivity.startStream opens the
 * starter screen, which buffers the song and starts PlayerPager while the service plays it. The
 * song is then filed in the library, history and downloaded-songs tables, or, with "issave" off,
 * in the download cache as a .dat file. HTTP goes through the http.proxyHost and http.proxyPort
 * system properties, either to a SiteServer over a temporary folder or to a bare HttpServer from
 * serveSong. Downloads run off the main thread, so tests poll with short sleeps and idle the main
 * looper so posted UI work runs.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import org.drarorex.fenvarel.library_manager.DownloadCacheContract;
import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.fenvarel.stub.SiteServer;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** "stream" on a search result: NetStreamStarterActivity buffers, the online player plays, the song is kept. */
@RunWith(RobolectricTestRunner.class)
public class StreamJobsTest {

	/**
	 * Fresh folder per test holding song.mp3 for the site server.
	 */
	@Rule
	public TemporaryFolder sites = new TemporaryFolder();

	private Context app;
	private SiteServer server;
	private String url;
	private StreamingMediaPlaybackService service;
	private HttpServer songs;
	private byte[] song;
	/**
	 * Counts requests for the song address made to serveSong's server; the first can be cut short,
	 * and tests check the total.
	 */
	private final AtomicInteger gets = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears static state an earlier test may have left in the service classes.
		PlayerService.service = null;
		StreamingMediaPlaybackService.stopRequested = false;
		// The file is TestMedia.BIG frames long; the cache tests compare against BIG * FRAME
		// bytes.
		TestMedia.mp3(new File(sites.getRoot(), "song.mp3"), TestMedia.BIG);
		server = new SiteServer(sites.getRoot()).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// The song's file name in the address is the unsigned CRC32 of "/song.mp3", written in
		// decimal.
		CRC32 id = new CRC32();
		id.update("/song.mp3".getBytes(StandardCharsets.UTF_8));
		url = "http://songs.example.com/file/" + id.getValue() + ".mp3";
		File cache = new File(Environment.getExternalStorageDirectory(), "SMDMusic/cache/downloadingMedia_.dat");
		// Both the address and the cache file get a 34000 ms duration, so the shadow player can
		// prepare whichever one the service plays.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(34000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(34000, 0));
	}

	@After
	public void tearDown() {
		server.stop();
		if (songs != null)
			songs.stop(0);
		// Cleared so later test classes do not send requests through this proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Streams the result as the result dialog does; returns the online player it opens. */
	private PlayerPager stream() throws Exception {
		// Tying the service's component to its binder makes the app's bindService calls connect to
		// this exact instance.
		service = Robolectric.buildService(StreamingMediaPlaybackService.class).create().startCommand(0, 1).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, StreamingMediaPlaybackService.class), service.onBind(new Intent()));
		// A plain Activity takes the results screen's place, so the intent startStream starts can
		// be read back.
		Activity results = Robolectric.buildActivity(Activity.class).setup().get();
		NetStreamStarterActivity.startStream(results, url, "Wave", "Sea", "Blue", null, "dilandau");
		NetStreamStarterActivity starter = Robolectric.buildActivity(NetStreamStarterActivity.class,
				shadowOf(results).getNextStartedActivity()).setup().get();
		assertEquals("buffering...", ((TextView) starter.findViewById(R.id.streamloading)).getText().toString());
		Intent player = null;
		// Polls up to 1000 times at 10 ms (about 10 s) for the starter to open the player, idling
		// the looper so callbacks posted by the buffering thread run.
		for (int i = 0; i < 1000 && player == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			player = shadowOf(starter).getNextStartedActivity();
		}
		assertNotNull(player);
		assertTrue(starter.isFinishing());
		PlayerPager p = Robolectric.buildActivity(PlayerPager.class, player).setup().get();
		ShadowLooper.idleMainLooper();
		return p;
	}

	/**
	 * Re-queries every 10 ms, up to about 5 s, until a row appears, closing the previous cursor
	 * each time. It then requires exactly one row, so a duplicate fails, and returns the open
	 * cursor on that row.
	 */
	private Cursor row(Uri uri, String column, String value) throws Exception {
		Cursor c = null;
		for (int i = 0; i < 500 && (c == null || c.getCount() == 0); i++) {
			if (c != null)
				c.close();
			Thread.sleep(10);
			c = app.getContentResolver().query(uri, null, column + "=?", new String[] { value }, null);
		}
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return c;
	}

	@Test
	public void aStreamBuffersPlaysOnTheOnlinePlayerAndIsKeptInTheLibrary() throws Exception {
		PlayerPager p = stream();
		assertEquals("Wave", ((TextView) p.findViewById(R.id.tvSongName_search)).getText().toString());
		assertEquals("Sea", ((TextView) p.findViewById(R.id.tvArtist_search)).getText().toString());
		assertTrue(service.isStreamPlaying());
		// Notification 101 is the playing notification; its content intent must carry the url so
		// that reopening shows the online board.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
		Intent reopen = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(url, reopen.getStringExtra("url"));
		PlayerPager again = Robolectric.buildActivity(PlayerPager.class, reopen).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.online_playboard).getVisibility());

		Cursor song = row(LibraryUris.contentUri, "m_data_url", url);
		String path = song.getString(song.getColumnIndex("m_fpath"));
		// Kept under SMDMusic/download with the title as the file name, and tagged with the title,
		// artist and album passed to startStream.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "SMDMusic/download/Wave.mp3").getAbsolutePath(), path);
		Tag tag = AudioFileIO.read(new File(path)).getTag();
		assertEquals("Wave", tag.getFirst(FieldKey.TITLE));
		assertEquals("Sea", tag.getFirst(FieldKey.ARTIST));
		assertEquals("Blue", tag.getFirst(FieldKey.ALBUM));
		row(HistoryPathTable.contentUri, "hp_fpath", path);
		row(DownloadedSongsContract.contentUri, "fpath", path);

		p.findViewById(R.id.btn_pause_search).performClick();
		assertFalse(service.isStreamPlaying());
		p.findViewById(R.id.btn_play_search).performClick();
		assertTrue(service.isStreamPlaying());
		// the end of the song closes the online player
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
		assertTrue(p.isFinishing());

		// streaming it again plays, and the kept file and its rows stay as they were
		stream();
		assertTrue(service.isStreamPlaying());
		int saved = 0;
		// Counts downloadcomplete broadcasts until there are two, one per stream. The list is
		// copied before iterating because sends from other threads may grow it.
		for (int i = 0; i < 500 && saved < 2; i++) {
			Thread.sleep(10);
			saved = 0;
			for (Intent sent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()))
				saved += "org.drarorex.mp3downloadestreaming_.downloadcomplete".equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(2, saved);
		assertTrue(new File(path).exists());
		// row() demands exactly one match, so streaming the song again must not add duplicate
		// rows.
		row(LibraryUris.contentUri, "m_fpath", path);
		row(DownloadedSongsContract.contentUri, "fpath", path);
	}

	@Test
	public void withSaveOffTheStreamIsKeptInTheCacheAsDat() throws Exception {
		// commit() writes synchronously, so the stream already sees "issave" off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("issave", false).commit();
		stream();
		File dat = new File(Environment.getExternalStorageDirectory(), "SMDMusic/cache/Wave.dat");
		Cursor cached = row(DownloadCacheContract.contentUri, "fpath", dat.getAbsolutePath());
		assertEquals(url, cached.getString(cached.getColumnIndex("d_url")));
		// A length of BIG * FRAME shows the whole song was cached.
		assertEquals(TestMedia.BIG * TestMedia.FRAME, dat.length());
	}

	/** Answers the song's own address in place of the sites; the first answer breaks off after cut bytes (0: not), with no length when chunked. */
	private void serveSong(final int cut, final boolean chunked) throws IOException {
		song = Files.readAllBytes(new File(sites.getRoot(), "song.mp3").toPath());
		// Port 0 takes any free port on the loopback address.
		songs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		songs.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A request sent through a proxy carries the full absolute URL, so only song
				// requests equal url; the rest get 404 with no body.
				if (!ex.getRequestURI().toString().equals(url)) { // lyrics and cover look-ups
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				// A length of 0 makes the server send the body chunked; otherwise it declares the
				// full song length.
				ex.sendResponseHeaders(200, chunked ? 0 : song.length);
				// When cut is set, the first song request gets only cut bytes after promising the
				// full length, so the client sees a body that ends early; every song request
				// increments gets.
				ex.getResponseBody().write(song, 0, gets.incrementAndGet() == 1 && cut > 0 ? cut : song.length);
				ex.close();
			}
		});
		songs.start();
		// Points the proxy at this server instead of the site server.
		System.setProperty("http.proxyPort", String.valueOf(songs.getAddress().getPort()));
	}

	/**
	 * Waits until the cache table lists Wave.dat, then returns that file.
	 */
	private File cachedDat() throws Exception {
		File dat = new File(Environment.getExternalStorageDirectory(), "SMDMusic/cache/Wave.dat");
		row(DownloadCacheContract.contentUri, "fpath", dat.getAbsolutePath());
		return dat;
	}

	@Test
	public void aStreamCutShortIsFetchedAgainAndGoesOnWhereItStopped() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("issave", false).commit();
		// 300 * 1024 = 307200 bytes reach the client before the first answer ends.
		serveSong(300 * 1024, false);
		stream();
		File dat = cachedDat();
		// Exactly two song requests: the cut one and one more, after which the file matches the
		// song byte for byte.
		assertEquals(2, gets.get());
		assertTrue(Arrays.equals(song, Files.readAllBytes(dat.toPath())));
	}

	@Test
	public void aStreamSentWithoutALengthIsKept() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("issave", false).commit();
		serveSong(0, true);
		stream();
		assertTrue(Arrays.equals(song, Files.readAllBytes(cachedDat().toPath())));
	}

	@Test
	public void aStreamCutShortWithNoNetworkLeftSaysSo() throws Exception {
		// No active network, so after the cut the starter cannot fetch again and must report it in
		// a toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		serveSong(300 * 1024, false);
		stream();
		// Polls up to about 5 s for a toast, idling the looper so the toast posted from the
		// background is shown.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSongNamedLikeAFileInTheDownloadFolderLeavesThatFileAndIsCached() throws Exception {
		// An unrelated 20-frame file already sits where the song would be saved under the same
		// name.
		File mine = TestMedia.mp3(new File(Environment.getExternalStorageDirectory(), "SMDMusic/download/Wave.mp3"), 20);
		stream();
		// The song goes to the cache at full length, and the existing file keeps its 20 frames.
		assertEquals(TestMedia.BIG * TestMedia.FRAME, cachedDat().length());
		assertEquals(20 * TestMedia.FRAME, mine.length());
	}

	@Test
	public void backWhileTheAddressIsLookedUpStartsNoStream() throws Exception {
		final List<Runnable> queued = new ArrayList<Runnable>();
		// Collects AsyncTask work instead of running it, so back can be pressed while the address
		// lookup is still pending.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				queued.add(r);
			}
		});
		// Cleared first, so a null afterwards shows nothing set it.
		NetStreamStarterActivity.playlist = null;
		Activity results = Robolectric.buildActivity(Activity.class).setup().get();
		NetStreamStarterActivity.startStream(results, url, "Wave", "Sea", "Blue", null, "dilandau");
		NetStreamStarterActivity starter = Robolectric.buildActivity(NetStreamStarterActivity.class,
				shadowOf(results).getNextStartedActivity()).setup().get();
		starter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Runs the queued lookup only after back, as if it finished late.
		for (Runnable r : queued)
			r.run();
		ShadowLooper.idleMainLooper();
		assertNull(NetStreamStarterActivity.playlist);
	}

	@Test
	public void aDestroyedPlayerServiceNoLongerHearsDeleteRequests() {
		Robolectric.buildService(StreamingMediaPlaybackService.class).create().destroy();
		// After destroy, no registered receiver matches "delete.current.play", so the service
		// unregistered its receiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("delete.current.play")).isEmpty());
	}
}
