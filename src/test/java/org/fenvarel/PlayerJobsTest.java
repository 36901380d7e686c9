/*
 * Runs local playback end to end against a real playback service and the library content provider.
 * setUp writes three short mp3 files, tells ShadowMediaPlayer that each lasts 20 s, inserts them
 * into the provider, then starts and binds the service. The static service and equalizer fields
 * are cleared first so that nothing from an earlier test carries over. Helpers follow the user's
 * path: songs opens the list and waits for its three rows, tapPlay picks play from the song menu,
 * and open builds PlayerPager from the intent that was started. Queue positions map to titles
 * through ids, the song ids the list fragment holds, so expected titles follow the list's own
 * order.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.drarorex.fenvarel.equalizer.VerticalSeekBar;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Local playback as a user runs it: songs list -> song menu "play" -> the player screen, its controls, the EQ. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	private Context app;
	private StreamingMediaPlaybackService service;
	private int[] ids;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Both fields are static, so a service or equalizer left by a previous test would still be
		// seen without this reset.
		PlayerService.service = null;
		StreamingMediaPlaybackService.equalizer = null;
		File dir = new File(Environment.getExternalStorageDirectory(), "music");
		for (String title : new String[] { "One", "Two", "Three" }) {
			File f = TestMedia.mp3(new File(dir, title + ".mp3"), 20);
			// Robolectric's media player only prepares data sources it has info for; each file
			// gets a 20000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
			ContentValues v = new ContentValues();
			v.put("m_title", title);
			v.put("m_artist", "Artist " + title);
			v.put("m_album", "Album");
			v.put("m_fpath", f.getAbsolutePath());
			app.getContentResolver().insert(LibraryUris.contentUri, v);
		}
		service = startService();
	}

	/** The service as PlayerService.bindService leaves it: started (onStart loads the mode), then bound. */
	private StreamingMediaPlaybackService startService() {
		// Registering this instance's binder makes every later bindService from the activities
		// reach the same service the test inspects.
		StreamingMediaPlaybackService s = Robolectric.buildService(StreamingMediaPlaybackService.class).create().startCommand(0, 1).get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, StreamingMediaPlaybackService.class), s.onBind(new Intent()));
		return s;
	}

	private SongsPager songs() throws Exception {
		SongsPager pager = Robolectric.buildActivity(SongsPager.class).setup().get();
		ListView list = ((SongListFragment4) pager.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).getListView();
		// The list loads asynchronously, so this polls up to 500 times at 10 ms each (about 5 s),
		// idling the main looper each round to deliver the result.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != 3; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		ids = ((SongListFragment4) pager.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).songIds;
		return pager;
	}

	/** Taps row, picks "play" in the song menu; returns what the menu then starts. */
	private Intent tapPlay(SongsPager pager, int row) {
		ListView list = ((SongListFragment4) pager.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).getListView();
		// Passes a bound row view and the adapter's item id, as a real tap would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
		ShadowLooper.idleMainLooper();
		// Item 0 of the song menu is play.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper();
		Intent started;
		// Drains the queue of started activities until the player intent appears, skipping any
		// other activity; returns null if none matches.
		while ((started = shadowOf(pager).getNextStartedActivity()) != null
				&& !PlayerPager.class.getName().equals(started.getComponent().getClassName()))
			;
		return started;
	}

	private PlayerPager play(int row) throws Exception {
		Intent player = tapPlay(songs(), row);
		// The menu marks a local play with playFlag "native".
		assertEquals("native", player.getStringExtra("playFlag"));
		return open(player);
	}

	private PlayerPager open(Intent player) {
		PlayerPager p = Robolectric.buildActivity(PlayerPager.class, player).setup().get();
		ShadowLooper.idleMainLooper();
		return p;
	}

	private void click(PlayerPager p, int id) {
		p.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private String shown(PlayerPager p) {
		return ((TextView) p.findViewById(R.id.tvSongName_search)).getText().toString();
	}

	private String titleAt(int position) {
		// Looks each title up by song id, so expected titles do not depend on the order in which
		// the files were inserted.
		Cursor c = app.getContentResolver().query(LibraryUris.contentUri, null, "_id=?", new String[] { "" + ids[position] }, null);
		c.moveToFirst();
		String title = c.getString(c.getColumnIndex("m_title"));
		c.close();
		return title;
	}

	private int historyRows(int position) {
		Cursor c = app.getContentResolver().query(HistoryPathTable.contentUri, null, "m_sid=?", new String[] { "" + ids[position] }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void playsTheSecondOfThreeSongsWithWorkingControlsAndNotification() throws Exception {
		PlayerPager p = play(1);
		assertEquals(titleAt(1), shown(p));
		assertEquals("Artist " + titleAt(1), ((TextView) p.findViewById(R.id.tvArtist_search)).getText().toString());
		assertTrue(service.isMediaPlaying());
		assertEquals(1, historyRows(1));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1100);
		assertNotNull(n);

		click(p, R.id.btn_next);
		assertEquals(titleAt(2), shown(p));
		click(p, R.id.btn_prev);
		assertEquals(titleAt(1), shown(p));
		click(p, R.id.btn_pause);
		assertFalse(service.isMediaPlaying());
		assertEquals(View.VISIBLE, p.findViewById(R.id.btn_play).getVisibility());
		click(p, R.id.btn_play);
		assertTrue(service.isMediaPlaying());

		SeekBar bar = (SeekBar) p.findViewById(R.id.SeekBar);
		// Progress 500 lands at 10000 ms of the 20000 ms song, half the length, which puts the
		// bar's full scale at 1000.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
		ShadowLooper.idleMainLooper();
		assertEquals(10000, service.getCurrentPosition());
		// the song ends: the next one plays and is written to the history
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals(titleAt(2), shown(p));
		assertEquals(1, historyRows(2));
		// the notification reopens the local player
		PlayerPager reopened = open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.native_playboard).getVisibility());
		assertEquals(titleAt(2), shown(reopened));
	}

	@Test
	public void theModeButtonCyclesAllLoopOrderRepeatOneShuffle() throws Exception {
		PlayerPager p = play(2);
		click(p, R.id.btn_next); // all-loop wraps from the last to the first
		assertEquals(titleAt(0), shown(p));
		click(p, R.id.iv_playmode);
		assertEquals("Order modle", ShadowToast.getTextOfLatestToast());
		click(p, R.id.btn_next);
		assertEquals(titleAt(1), shown(p));
		click(p, R.id.iv_playmode);
		assertEquals("Single cycle modle", ShadowToast.getTextOfLatestToast());
		click(p, R.id.btn_next); // repeat-one stays
		assertEquals(titleAt(1), shown(p));
		click(p, R.id.iv_playmode);
		assertEquals("Shuffle modle", ShadowToast.getTextOfLatestToast());
		// Mode numbers as the service reports them: all-loop 0, order 1, repeat-one 2, shuffle 3.
		assertEquals(3, service.getPlayMode());
		click(p, R.id.iv_playmode);
		assertEquals("All cycle modle", ShadowToast.getTextOfLatestToast());
		// One more press returns to order mode on the second song, so the two nexts reach the last
		// song and then run past it.
		click(p, R.id.iv_playmode);
		click(p, R.id.btn_next);
		click(p, R.id.btn_next); // in order, next after the last stops and closes the player
		assertFalse(service.isMediaPlaying());
		assertTrue(p.isFinishing());
		// the mode is saved and read back when the service starts again
		assertEquals(1, startService().getPlayMode());
	}

	@Test
	public void nextSkipsASongWhoseFileIsGone() throws Exception {
		PlayerPager p = play(0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "music/" + titleAt(1) + ".mp3").delete());
		click(p, R.id.btn_next);
		assertEquals(titleAt(2), shown(p));
	}

	@Test
	public void shuffleReachesEverySongIncludingTheLast() throws Exception {
		songs();
		service.setPlaylistIds(ids);
		service.playTrack(0);
		// switchPlayMode moves to the mode after the one given, so 2 (repeat one) leads to
		// shuffle; the loop below and the previous-song test rely on the same step.
		service.switchPlayMode(2);
		Set<Integer> seen = new HashSet<Integer>();
		// The set counts distinct queue positions, so a size of 3 means the last position was also
		// reached within sixty nexts.
		for (int i = 0; i < 60; i++) {
			service.playNext();
			seen.add(service.getQueuePosition());
		}
		assertEquals(3, seen.size());
	}

	@Test
	public void previousSkipsASongWhoseFileIsGoneInLoopAndOrderModes() throws Exception {
		songs();
		// With song 1 gone, previous from song 2 has to jump straight to 0 in both modes.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "music/" + titleAt(1) + ".mp3").delete());
		for (int mode : new int[] { 3, 0 }) { // the modes after these: all-loop, in order
			service.setPlaylistIds(ids);
			service.playTrack(2);
			service.switchPlayMode(mode);
			service.playPrevious();
			assertEquals(0, service.getQueuePosition());
		}
		service.switchPlayMode(1); // repeat one, on the last song, whose file is gone too
		service.playTrack(1);
		// After this only position 0 still has a file, so both previous presses have to settle
		// there.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "music/" + titleAt(2) + ".mp3").delete());
		service.playPrevious();
		service.playPrevious();
		assertEquals(0, service.getQueuePosition());
	}

	@Test
	public void theEqualizerSwitchesOnAndAMovedBarChangesThePlayingBand() throws Exception {
		PlayerPager p = play(0);
		click(p, R.id.eq_btn);
		Intent eq = shadowOf(p).getNextStartedActivity();
		assertEquals(Equalizer_Activity.class.getName(), eq.getComponent().getClassName());
		Equalizer_Activity a = Robolectric.buildActivity(Equalizer_Activity.class, eq).setup().get();
		View decor = a.getWindow().getDecorView();
		ToggleButton toggle = (ToggleButton) a.findViewById(R.id.eq_open_close);
		toggle.performClick();
		// The band rows have no size until the window is measured and laid out, and the touch
		// below is read against that size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Equalizer e = StreamingMediaPlaybackService.equalizer;
		assertTrue(e.getEnabled());
		assertEquals(1, app.getSharedPreferences("user_info", 0).getInt("is_open", 0));
		LinearLayout bands = (LinearLayout) a.findViewById(R.id.eqlayout);
		assertEquals(e.getNumberOfBands(), bands.getChildCount());

		VerticalSeekBar bar = (VerticalSeekBar) bands.getChildAt(1).findViewById(R.id.verticalSeekBar);
		long t = SystemClock.uptimeMillis();
		// A tap at y 0, the top of the vertical bar, sets band 1 to its highest level; the level
		// is then stored under user_info plus the band index.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 0, 0));
		short top = e.getBandLevelRange()[1];
		assertEquals(top, e.getBandLevel((short) 1));
		assertEquals(top, app.getSharedPreferences("user_info", 0).getInt("user_info1", 0));

		toggle.performClick();
		assertFalse(e.getEnabled());
		// Switching the EQ off disables both the equalizer and its band bars.
		assertFalse(bar.isEnabled());
	}

	@Test
	public void theOnlinePlayerAsksForTheLyricsOfTheTitleEncodedOnce() throws Exception {
		// The handler runs on the server's own thread, so the record of asked URLs is a concurrent
		// list.
		final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<String>();
		com.sun.net.httpserver.HttpServer sites = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
		sites.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
				asked.add(ex.getRequestURI().toString());
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		sites.start();
		// Pointing the http proxy at the local server sends the player's outgoing requests there,
		// so every host in a url gets a logged 404.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.getAddress().getPort()));
		// The key must be percent-encoded exactly once; encoding it twice would turn each % into
		// %25, and the key would no longer match.
		String lyrics = "http://music.baidu.com/search/lrc?key=%C3%A9t%C3%A9+songsea";
		try {
			open(new Intent(app, PlayerPager.class).putExtra("url", "http://songs.example.com/file/1.mp3")
					.putExtra("song", "Été Song").putExtra("artist", "Sea").putExtra("album", "Blue"));
			// The request comes from a background thread, so this waits up to about 5 s for it to
			// arrive.
			for (int i = 0; i < 500 && !asked.contains(lyrics); i++)
				Thread.sleep(10);
		} finally {
			sites.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertTrue(asked.toString(), asked.contains(lyrics));
	}

	@Test
	public void theEqualizerOpensBeforeAnythingHasPlayed() {
		// With is_open already 1, and the static service and equalizer reset in setUp, the screen
		// must still open with the toggle on.
		app.getSharedPreferences("user_info", 0).edit().putInt("is_open", 1).commit();
		Equalizer_Activity a = Robolectric.buildActivity(Equalizer_Activity.class).setup().get();
		assertTrue(((ToggleButton) a.findViewById(R.id.eq_open_close)).isChecked());
	}
}
