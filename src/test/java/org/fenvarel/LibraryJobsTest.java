/*
 * Robolectric tests that run the library screens as a user would. Each test starts an activity,
 * waits for its list fragment to fill, taps a row, picks from the song menu and presses OK. It
 * then checks the library provider, the playlist tables, PlaylistStore, files on disk, system
 * settings and the intents that were started. song writes an MP3 and its row with a duration of
 * 185000 ms, and rows polls a list until it holds the expected count. tap, pick and ok each run
 * the main looper afterwards, so work they post is done before the next check.
 */
package org.fenvarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.library_manager.DownloadCacheContract;
import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The library jobs as a user runs them: home LOCAL -> library menu -> a list -> the song menu. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	private Context app;
	private File dir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dir = new File(Environment.getExternalStorageDirectory(), "music");
		PlaylistStore.getInstance().load(app); // as the launcher does at start
	}

	/** A real MP3 file and its library row, as the scan leaves them. */
	private File song(String title, String artist, String album, String genre) throws Exception {
		// The file is named after the title, so two songs with one title would share a file.
		File f = TestMedia.mp3(new File(dir, title + ".mp3"), 20);
		ContentValues v = new ContentValues();
		v.put("m_title", title);
		v.put("m_artist", artist);
		v.put("m_album", album);
		v.put("m_genres", genre);
		v.put("m_fpath", f.getAbsolutePath());
		// 185000 is the duration that playlist rows are later expected to copy from the library.
		v.put("r_duration", 185000);
		app.getContentResolver().insert(LibraryUris.contentUri, v);
		return f;
	}

	private <T extends android.app.Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		// The looper runs once more after setup so that work the activity posted while starting is
		// done before the test looks.
		ShadowLooper.idleMainLooper();
		return a;
	}

	private <T extends android.app.Activity> T start(Class<T> c) {
		return start(c, new Intent(app, c));
	}

	/** The screen's list, once the background query has delivered rows rows. */
	private ListView rows(FragmentActivity a, int rows) throws InterruptedException {
		ListView list = ((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).getListView();
		// Rows come from a background query, so the loop polls up to 500 times every 10 ms and
		// then fails on a count that still differs; it also serves to wait for a list to empty.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != rows; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	private View tap(ListView list, int position) {
		// The row view is built through the adapter, so the click carries the view and id that a
		// real tap would.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
		return row;
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private void pick(int item) {
		// Items are chosen by index in the latest dialog, so the tests rely on the order of each
		// menu's items.
		shadowOf(dialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	private void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Cursor library(String path) {
		Cursor c = app.getContentResolver().query(LibraryUris.contentUri, null, "m_fpath=?", new String[] { path }, null);
		// Callers check getCount for a path expected to be gone and read fields only when a row
		// exists.
		c.moveToFirst();
		return c;
	}

	private Intent next(android.app.Activity a) {
		// Each call takes the next intent from the shadow's queue, so repeated calls walk the
		// started activities in order.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void libraryMenuOpensEveryLibraryScreen() throws Exception {
		LibraryPager1 menu = start(LibraryPager1.class);
		// The library menu has 8 rows, one for each screen below, in the same order.
		ListView list = rows(menu, 8);
		Class<?>[] screens = { SongsPager.class, ArtistPager.class, RecentPager_1.class, MyFavoritesPager_1.class,
				MydownloadPager_1.class, AlbumsPager_1.class, GenresPager_1.class, MySongListPager_n.class };
		for (int i = 0; i < screens.length; i++) {
			tap(list, i);
			assertEquals(screens[i].getName(), next(menu).getComponent().getClassName());
		}
	}

	@Test
	public void aScanFromAllSongsFillsTheOpenListAndTheGenres() throws Exception {
		// External storage is marked mounted before the scan is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One file has only a v2 tag and the other only a v1 tag, so both kinds are read in one
		// scan.
		TestMedia.tagV2(TestMedia.mp3(new File(dir, "a.mp3"), TestMedia.BIG), "A", "Ann", "Sea", "Jazz");
		TestMedia.tagV1(TestMedia.mp3(new File(dir, "b.mp3"), TestMedia.BIG), "B", "Bob", "Sky", "Rock");
		SongsPager pager = start(SongsPager.class);
		rows(pager, 0);
		pager.findViewById(R.id.scan).performClick();
		ScanActivity chooser = start(ScanActivity.class, next(pager));
		chooser.findViewById(R.id.btn_scan_all).performClick();
		ScanningActivity scan = start(ScanningActivity.class, next(chooser));
		android.widget.Button ctrl = (android.widget.Button) scan.findViewById(R.id.btn_scan_ctrl);
		// The scan runs on its own thread, so the loop waits up to 1500 times 20 ms for the
		// control button to read Finish.
		for (int i = 0; i < 1500 && !"Finish".contentEquals(ctrl.getText()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// The SongsPager opened before the scan must show both new songs without being restarted.
		rows(pager, 2);
		ListView genres = rows(start(GenresPager_1.class), 2);
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < 2; i++)
			names.add(((Cursor) genres.getAdapter().getItem(i)).getString(1));
		// Genres are listed lower-cased, so Jazz and Rock appear as jazz and rock.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("jazz", "rock")), names);
	}

	@Test
	public void playHandsTheListIdsAndTheTappedPositionToThePlayer() throws Exception {
		song("One", "Ann", "Sea", "rock");
		File two = song("Two", "Bob", "Sky", "pop");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(two.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
		StreamingMediaPlaybackService service = Robolectric.setupService(StreamingMediaPlaybackService.class);
		// Binding to the playback service returns this real service's binder, so the player screen
		// can be started against it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, StreamingMediaPlaybackService.class), service.onBind(new Intent()));
		SongsPager pager = start(SongsPager.class);
		ListView list = rows(pager, 2);
		SongListFragment4 songs = (SongListFragment4) pager.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
		tap(list, 0);
		// Row 0 is the newest song, Two, and menu item 0 plays it.
		pick(0);
		Intent player = next(pager);
		// Other activities may start first, so intents are skipped until one for PlayerPager.
		while (player != null && !PlayerPager.class.getName().equals(player.getComponent().getClassName()))
			player = next(pager);
		assertNotNull(player);
		assertEquals("native", player.getStringExtra("playFlag"));
		// The player gets the fragment's whole id list, not just the tapped song.
		assertArrayEquals(songs.songIds, player.getIntArrayExtra("_ids"));
		assertEquals(0, player.getIntExtra("position", -1));
		// songIds[0] is Two's row id, which confirms the list is newest first.
		assertEquals(Integer.parseInt(library(two.getAbsolutePath()).getString(0)), songs.songIds[0]);
	}

	@Test
	public void deleteRemovesTheRowAndTheFileOnlyWhenTicked() throws Exception {
		File keep = song("Keep", "Ann", "Sea", "rock");
		File gone = song("Gone", "Ann", "Sea", "rock");
		PlaylistDatabase lists = new PlaylistDatabase(app);
		lists.addList("Rock");
		// PlaylistStore content lists playlist names, each followed by a comma, and is kept in
		// step with the tables made above.
		PlaylistStore.getInstance().setContent("Rock,", app);
		ContentValues v = new ContentValues();
		v.put("m_fpath", gone.getAbsolutePath());
		lists.insert("aRock", v);
		SongsPager pager = start(SongsPager.class);
		ListView list = rows(pager, 2);
		tap(list, 0); // newest first: "Gone"
		// Item 1 is delete, and the ticked checkbox also removes the file from disk.
		pick(1);
		((CheckBox) dialog().findViewById(R.id.dia_del_mcheck)).setChecked(true);
		ok();
		list = rows(pager, 1);
		assertFalse(gone.exists());
		assertEquals(0, library(gone.getAbsolutePath()).getCount());
		// Deleting a song also removes its rows from playlists such as aRock.
		assertEquals(0, lists.query("aRock", null, null, null, null).getCount());
		tap(list, 0);
		pick(1);
		// Without the tick the row goes but the file stays.
		ok();
		rows(pager, 0);
		assertTrue(keep.exists());
		assertEquals(0, library(keep.getAbsolutePath()).getCount());
	}

	@Test
	public void theStarMarksAFavouriteThatMyFavoritesThenLists() throws Exception {
		File f = song("Star", "Ann", "Sea", "rock");
		song("Other", "Bob", "Sky", "pop");
		ListView list = rows(start(SongsPager.class), 2);
		// Row 1 is Star, since the newer Other is row 0, and the star is the favoriteBox of that
		// row's view holder.
		CheckBox star = ((FavoriteTrackViewHolder) list.getAdapter().getView(1, null, list).getTag()).favoriteBox;
		star.performClick();
		// One click sets m_favorite to 1 at once, and a second click below sets it back to 0.
		assertEquals(1, library(f.getAbsolutePath()).getInt(library(f.getAbsolutePath()).getColumnIndex("m_favorite")));
		ListView favorites = rows(start(MyFavoritesPager_1.class), 1);
		Cursor c = (Cursor) favorites.getAdapter().getItem(0);
		assertEquals("Star", c.getString(c.getColumnIndex("m_title")));
		star.performClick();
		assertEquals(0, library(f.getAbsolutePath()).getInt(library(f.getAbsolutePath()).getColumnIndex("m_favorite")));
	}

	private void opensTheSongsOfOne(Class<? extends FragmentActivity> groups, String extra, Class<?> songs) throws Exception {
		song("One", "Ann", "Sea", "rock");
		song("Two", "Ann", "Sea", "rock");
		song("Three", "Bob", "Sky", "pop");
		FragmentActivity pager = start(groups);
		ListView list = rows(pager, 2);
		// Column 2 holds each group's count; Ann's group has 2 songs, so whichever row has 2 is
		// tapped.
		int ann = ((Cursor) list.getAdapter().getItem(0)).getInt(2) == 2 ? 0 : 1;
		tap(list, ann);
		Intent open = next(pager);
		assertEquals(songs.getName(), open.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		FragmentActivity screen = start((Class<FragmentActivity>) songs, open);
		ListView two = rows(screen, 2);
		// The group name travels under the given extra key and must become the action bar title.
		assertEquals(open.getStringExtra(extra), ((com.actionbarsherlock.app.SherlockFragmentActivity) screen).getSupportActionBar().getTitle());
		Cursor c = (Cursor) two.getAdapter().getItem(0);
		// Of One and Two, Two is newer and so comes first.
		assertEquals("Two", c.getString(c.getColumnIndex("m_title")));
		tap(two, 0);
		// only items that its listener carries out: no alarm item
		assertEquals(7, dialog().getListView().getCount());
	}

	@Test
	public void artistsOpenTheSongsOfOneArtist() throws Exception {
		opensTheSongsOfOne(ArtistPager.class, "_artists", ArtistListPagerActivity.class);
	}

	@Test
	public void albumsOpenTheSongsOfOneAlbum() throws Exception {
		opensTheSongsOfOne(AlbumsPager_1.class, "_albums", AlbumsListPager_1.class);
	}

	@Test
	public void genresOpenTheSongsOfOneGenre() throws Exception {
		opensTheSongsOfOne(GenresPager_1.class, "_genres", GenresListPager_1.class);
	}

	@Test
	public void recentlyPlayedListsTheHistoryNewestFirst() throws Exception {
		// Two history rows are written, with timestamps of 1000 and 2000 ms.
		for (int i = 1; i <= 2; i++) {
			File f = song("Song" + i, "Ann", "Sea", "rock");
			ContentValues v = new ContentValues();
			v.put("m_sid", i);
			v.put("hp_songname", "Song" + i);
			v.put("hp_atist", "Ann");
			v.put("hp_album", "Sea");
			v.put("hp_fpath", f.getAbsolutePath());
			v.put("hp_timestamp", 1000L * i);
			app.getContentResolver().insert(HistoryPathTable.contentUri, v);
		}
		RecentPager_1 pager = start(RecentPager_1.class);
		ListView list = rows(pager, 2);
		Cursor c = (Cursor) list.getAdapter().getItem(0);
		// Song2 has the larger timestamp, so it comes first.
		assertEquals("Song2", c.getString(c.getColumnIndex("hp_songname")));
		tap(list, 0);
		pick(4); // cut
		Intent cut = next(pager);
		assertEquals(RingdroidEditActivity.class.getName(), cut.getComponent().getClassName());
		// The editor gets the file path as its data URI string.
		assertEquals(new File(dir, "Song2.mp3").getAbsolutePath(), cut.getData().toString());
	}

	@Test
	public void recentlyPlayedShowsAnAfternoonPlayOnA24HourClock() throws Exception {
		File f = song("Late", "Ann", "Sea", "rock");
		ContentValues v = new ContentValues();
		v.put("m_sid", 1);
		v.put("hp_songname", "Late");
		v.put("hp_fpath", f.getAbsolutePath());
		// GregorianCalendar counts months from 0, so 0 is January; the row must show the hour as
		// 15 and not as 3.
		v.put("hp_timestamp", new java.util.GregorianCalendar(2020, 0, 2, 15, 4, 5).getTimeInMillis());
		app.getContentResolver().insert(HistoryPathTable.contentUri, v);
		ListView list = rows(start(RecentPager_1.class), 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2020-01-02 15:04:05", ((android.widget.TextView) row.findViewById(R.id.txtSize)).getText().toString());
	}

	@Test
	public void myDownloadsListsTheDownloadedSongsAndSharesOne() throws Exception {
		File f = song("Got", "Ann", "Sea", "rock");
		ContentValues v = new ContentValues();
		v.put("songname", "Got");
		v.put("atist", "Ann");
		v.put("album", "Sea");
		v.put("fpath", f.getAbsolutePath());
		v.put("d_duration", 185000);
		// A DownloadedSongsContract row is what MydownloadPager_1 lists.
		app.getContentResolver().insert(DownloadedSongsContract.contentUri, v);
		MydownloadPager_1 pager = start(MydownloadPager_1.class);
		ListView list = rows(pager, 1);
		tap(list, 0);
		pick(3); // share
		Intent chooser = next(pager);
		// Sharing starts a chooser; the ACTION_SEND intent sits in its EXTRA_INTENT, with the
		// file's URI as the stream.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** A cached download: its .dat file and its cache row, as streaming leaves them. */
	private void cached() throws Exception {
		// The cache file carries the .dat suffix that FileUtils gives downloads.
		File dat = TestMedia.mp3(new File(dir, "cache/Cached.dat"), 20);
		ContentValues v = new ContentValues();
		v.put("songname", "Cached");
		v.put("atist", "Ann");
		v.put("album", "Sea");
		v.put("fpath", dat.getAbsolutePath());
		v.put("d_duration", 5000);
		app.getContentResolver().insert(DownloadCacheContract.contentUri, v);
	}

	@Test
	public void aCachedDownloadIsImportedIntoTheLibrary() throws Exception {
		cached();
		MCachePager_1 pager = start(MCachePager_1.class);
		tap(rows(pager, 1), 0);
		// Item 0 imports the download. The .dat file becomes an .mp3 beside it, a library row is
		// added, and a downloaded-songs row is added with that library id as m_sid. The cache list
		// then empties.
		pick(0);
		rows(pager, 0);
		File mp3 = new File(dir, "cache/Cached.mp3");
		assertTrue(mp3.exists());
		Cursor c = library(mp3.getAbsolutePath());
		assertEquals("Cached", c.getString(c.getColumnIndex("m_title")));
		Cursor d = app.getContentResolver().query(DownloadedSongsContract.contentUri, null, "fpath=?",
				new String[] { mp3.getAbsolutePath() }, null);
		assertTrue(d.moveToFirst());
		assertEquals(c.getInt(0), d.getInt(d.getColumnIndex("m_sid")));
	}

	@Test
	public void deletingACachedDownloadDropsItsRecord() throws Exception {
		cached();
		MCachePager_1 pager = start(MCachePager_1.class);
		tap(rows(pager, 1), 0);
		// Item 1 deletes once OK is pressed, leaving no cache row behind.
		pick(1);
		ok();
		rows(pager, 0);
		assertEquals(0, app.getContentResolver().query(DownloadCacheContract.contentUri, null, null, null, null).getCount());
	}

	@Test
	public void theSettingsCachePreferenceOpensTheCachedDownloads() {
		SettingPager settings = Robolectric.buildActivity(SettingPager.class).setup().get();
		ListView list = settings.getListView();
		// The preference's list row is found by matching each adapter item against
		// findPreference("cache").
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == settings.findPreference("cache"))
				list.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
		((CheckBox) dialog().findViewById(R.id.chek1)).setChecked(true);
		ok();
		assertEquals(MCachePager_1.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void customPlaylistsAreCreatedRenamedOpenedAndDeleted() throws Exception {
		MySongListPager_n hub = start(MySongListPager_n.class);
		hub.findViewById(R.id.n_mycustom).performClick();
		Intent custom = next(hub);
		assertEquals(MyCustomPager.class.getName(), custom.getComponent().getClassName());
		MyCustomPager pager = start(MyCustomPager.class, custom);
		for (String name : new String[] { "Rock", "Ro", "Rock" }) { // a name is refused only when taken whole
			pager.findViewById(R.id.ms_add).performClick();
			((EditText) dialog().findViewById(R.id.ms_creat_item)).setText(name);
			ok();
		}
		PlaylistDatabase db = new PlaylistDatabase(app);
		assertNotNull(db.query("aRock", null, null, null, null));
		// Ro is accepted beside Rock and the second Rock is refused, so the store holds Rock,Ro,.
		assertEquals("Rock,Ro,", PlaylistStore.getInstance().getContent());
		ListView list = (ListView) pager.findViewById(R.id.ms_list);
		// The long-press listener is called directly for position 0; item 0 of its menu renames.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		pick(0);
		((EditText) dialog().findViewById(R.id.ms_creat_item)).setText("Jazz");
		ok();
		assertNotNull(db.query("aJazz", null, null, null, null));
		// Renaming replaces the name in place and keeps the list order.
		assertEquals("Jazz,Ro,", PlaylistStore.getInstance().getContent());
		list.performItemClick(null, 2, 2); // the footer row opens nothing
		assertEquals(null, next(pager));
		list.performItemClick(null, 0, 0);
		Intent open = next(pager);
		assertEquals("Jazz", open.getStringExtra("listname"));
		MyCustomListPager_1 empty = start(MyCustomListPager_1.class, open);
		// The empty-list view becomes visible only after the background query has returned no
		// rows.
		for (int i = 0; i < 500 && empty.findViewById(R.id.ms_custom_null).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ms_custom_null).getVisibility());
		empty.findViewById(R.id.ms_scanfilebutton).performClick();
		Intent scan = next(empty);
		assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
		// Scanning into a playlist passes its table name, which is a followed by the list name.
		assertEquals("aJazz", scan.getStringExtra("listname"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Item 1 of the long-press menu deletes: the table is dropped and the name leaves the
		// store.
		pick(1);
		assertEquals(null, db.query("aJazz", null, null, null, null));
		assertEquals("Ro,", PlaylistStore.getInstance().getContent());
	}

	@Test
	public void aLongPressOnAPlaylistOnlyOpensItsMenu() throws Exception {
		PlaylistStore.getInstance().setContent("Rock,", app);
		MyCustomPager pager = start(MyCustomPager.class);
		ListView list = (ListView) pager.findViewById(R.id.ms_list);
		View row = list.getChildAt(0);
		// The touch is aimed at the middle of the first row.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // past the long-press time
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		// Lifting the finger after the long press shows the menu and starts no activity.
		assertTrue(dialog().isShowing());
		assertEquals(null, next(pager));
	}

	@Test
	public void recreatedPlaylistScreensShowOneListAndQuitTheirWorker() throws Exception {
		PlaylistStore.getInstance().setContent("Rock,", app);
		// recreate destroys and rebuilds the activity; the rebuilt main_fragment must hold one
		// child, not two.
		MyCustomPager pager = Robolectric.buildActivity(MyCustomPager.class).setup().recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((android.view.ViewGroup) pager.findViewById(R.id.main_fragment)).getChildCount());
		org.robolectric.android.controller.ActivityController<MyCustomListPager_1> list = Robolectric.buildActivity(
				MyCustomListPager_1.class, new Intent(app, MyCustomListPager_1.class).putExtra("listname", "Rock")).setup();
		// The static workerThread is read right after setup, so it is the thread this screen
		// started.
		android.os.HandlerThread worker = SongListFragment2.workerThread;
		list.pause().stop().destroy();
		// After destroy, the worker must end within 2 seconds.
		worker.join(2000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void playlistNamesInCjkSurviveLoading() throws Exception {
		String names = "";
		for (int i = 0; i < 100; i++)
			names += "\u6b4c\u5355\u6b4c\u5355,"; // 13 bytes each, so one straddles byte 1024
		java.io.FileOutputStream out = app.openFileOutput("ms_list_item", 0);
		// getBytes uses the default charset, and load must give back all 400 characters unchanged,
		// including one whose bytes fall on both sides of a read boundary.
		out.write(names.getBytes());
		out.close();
		PlaylistStore.getInstance().load(app);
		assertEquals(names, PlaylistStore.getInstance().getContent());
	}

	@Test
	public void aPlaylistTickedThenUntickedGetsNoSong() throws Exception {
		File f = song("Fav", "Ann", "Sea", "rock");
		ContentValues v = new ContentValues();
		v.put("m_favorite", 1);
		app.getContentResolver().update(LibraryUris.contentUri, v, "m_fpath=?", new String[] { f.getAbsolutePath() });
		new PlaylistDatabase(app).addList("Rock");
		PlaylistStore.getInstance().setContent("Rock,", app);
		tap(rows(start(MyFavoritesPager_1.class), 1), 0);
		// Item 6 opens the add-to-playlist dialog, where item 1 is Rock.
		pick(6);
		pick(1); // Rock ticked
		pick(1); // and unticked
		ok();
		// Rock ends up unticked, so pressing OK adds no row to aRock.
		assertEquals(0, new PlaylistDatabase(app).query("aRock", null, null, null, null).getCount());
	}

	@Test
	public void addToPlaylistFillsTheListThatThenShowsTheSong() throws Exception {
		File f = song("Mine", "Ann", "Sea", "rock");
		new PlaylistDatabase(app).addList("Rock");
		PlaylistStore.getInstance().setContent("Rock,", app);
		SongsPager pager = start(SongsPager.class);
		tap(rows(pager, 1), 0);
		pick(6);
		pick(0); // Favorites
		pick(1); // Rock
		ok();
		Cursor song = library(f.getAbsolutePath());
		// Ticking Favorites in the same dialog also sets m_favorite on the library row.
		assertEquals(1, song.getInt(song.getColumnIndex("m_favorite")));
		MyCustomListPager_1 list = start(MyCustomListPager_1.class, new Intent(app, MyCustomListPager_1.class).putExtra("listname", "Rock"));
		ListView rows = rows(list, 1);
		Cursor c = (Cursor) rows.getAdapter().getItem(0);
		// Column 1 of the playlist row holds the song's library id.
		assertEquals(song.getInt(0), c.getInt(1));
		assertEquals("Mine", c.getString(c.getColumnIndex("m_title")));

		// from Recently played the row gets the song's length, not when it was played
		File heard = song("Heard", "Ann", "Sea", "rock");
		ContentValues v = new ContentValues();
		v.put("m_sid", library(heard.getAbsolutePath()).getInt(0));
		v.put("hp_songname", "Heard");
		v.put("hp_fpath", heard.getAbsolutePath());
		// The play timestamp is 3273000 ms, a value that must not be copied in as the duration.
		v.put("hp_timestamp", 3273000L);
		app.getContentResolver().insert(HistoryPathTable.contentUri, v);
		RecentPager_1 recent = start(RecentPager_1.class);
		tap(rows(recent, 1), 0);
		pick(6);
		pick(1); // Rock
		ok();
		rows = rows(start(MyCustomListPager_1.class, new Intent(app, MyCustomListPager_1.class).putExtra("listname", "Rock")), 2);
		for (int i = 0; i < 2; i++) {
			c = (Cursor) rows.getAdapter().getItem(i);
			// Both playlist rows carry the library's 185000, including the one added from history.
			assertEquals(185000, c.getInt(c.getColumnIndex("r_duration")));
		}
		tap(rows, 0);
		assertEquals(7, dialog().getListView().getCount()); // no alarm item that its listener lacks
	}

	@Test
	public void setAsNotificationPointsTheDefaultSoundAtTheSong() throws Exception {
		final File f = song("Ring", "Ann", "Sea", "rock");
		// The media authority gets a provider that returns id 7 only when the first selection
		// argument is this file's path, and reports one row for any update.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id" });
				if (f.getAbsolutePath().equals(args[0]))
					c.addRow(new Object[] { 7 });
				return c;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 1;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
		});
		SongsPager pager = start(SongsPager.class);
		tap(rows(pager, 1), 0);
		// Item 2 opens the set-as choices.
		pick(2);
		pick(1); // notification
		ok();
		// The setting becomes the media store URI for the file's volume with /7 appended.
		assertEquals(android.provider.MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()) + "/7",
				Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
	}

	@Test
	public void setAsNotificationOfASongTheMediaStoreLacksKeepsTheDefaultAndSaysSo() throws Exception {
		song("Ring", "Ann", "Sea", "rock"); // no media store row for it
		// A prior value is set first, to show that a failed lookup leaves it in place.
		Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, "content://media/internal/audio/media/3");
		tap(rows(start(SongsPager.class), 1), 0);
		pick(2);
		pick(1); // notification
		ok();
		assertEquals("content://media/internal/audio/media/3",
				Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
		// A toast then reports the failure.
		assertEquals("Set as Notification Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editTagsWritesTheMp3AndTheLibraryRow() throws Exception {
		File f = song("Old", "Ann", "Sea", "rock");
		SongsPager pager = start(SongsPager.class);
		ListView list = rows(pager, 1);
		tap(list, 0);
		pick(5);
		Intent edit = next(pager);
		// Item 5 opens EditPager with the file path in f_path.
		assertEquals(f.getAbsolutePath(), edit.getStringExtra("f_path"));
		EditPager editor = start(EditPager.class, edit);
		((EditText) editor.findViewById(R.id.et_title)).setText("New");
		((EditText) editor.findViewById(R.id.et_artist)).setText("Zed");
		((EditText) editor.findViewById(R.id.et_genre)).setText("Jazz");
		editor.findViewById(R.id.btn_save).performClick();
		Cursor c = library(f.getAbsolutePath());
		// The save runs in the background, so the row is polled until its title changes.
		for (int i = 0; i < 500 && !"New".equals(c.getString(c.getColumnIndex("m_title"))); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			c = library(f.getAbsolutePath());
		}
		assertEquals("New", c.getString(c.getColumnIndex("m_title")));
		assertEquals("Zed", c.getString(c.getColumnIndex("m_artist")));
		// The looper runs once more so that the open list picks up the changed row.
		ShadowLooper.idleMainLooper();
		Cursor shown = (Cursor) list.getAdapter().getItem(0);
		assertEquals("New", shown.getString(shown.getColumnIndex("m_title")));
		Tag tag = AudioFileIO.read(f).getTag();
		assertEquals("New", tag.getFirst(FieldKey.TITLE));
		assertEquals("Zed", tag.getFirst(FieldKey.ARTIST));
		// Album was not edited, and the written tag keeps Sea.
		assertEquals("Sea", tag.getFirst(FieldKey.ALBUM));
		assertEquals("Jazz", tag.getFirst(FieldKey.GENRE));
	}

	/** Opens the editor on f as the song menu does, saves title and genre and lets the task run. */
	private EditPager saveTags(File f, String title, String genre) throws Exception {
		Cursor c = library(f.getAbsolutePath());
		EditPager editor = start(EditPager.class, new Intent(app, EditPager.class).putExtra("_ids", c.getInt(0))
				.putExtra("_titles", "Old").putExtra("_artists", "Ann").putExtra("_albums", "Sea")
				.putExtra("f_path", f.getAbsolutePath()));
		((EditText) editor.findViewById(R.id.et_title)).setText(title);
		((EditText) editor.findViewById(R.id.et_genre)).setText(genre);
		editor.findViewById(R.id.btn_save).performClick();
		// Waits up to 300 times 10 ms, until a toast shows or the editor is finishing.
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null && !editor.isFinishing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return editor;
	}

	@Test
	public void anExistingTagGetsEveryFieldAndAFailedWriteChangesNoTable() throws Exception {
		// The file already carries a v1 tag, so saving must update that tag's fields too.
		File tagged = TestMedia.tagV1(song("Old", "Ann", "Sea", "rock"), "Old", "Ann", "Sea", "Rock");
		saveTags(tagged, "New", "Jazz");
		Tag tag = AudioFileIO.read(tagged).getTag();
		assertEquals("New", tag.getFirst(FieldKey.TITLE));
		assertEquals("Jazz", tag.getFirst(FieldKey.GENRE));

		File broken = song("Broken", "Ann", "Sea", "rock");
		java.io.FileOutputStream out = new java.io.FileOutputStream(broken);
		// Overwriting the file with plain text makes the tag write fail.
		out.write("not an mp3".getBytes());
		out.close();
		EditPager editor = saveTags(broken, "New", "Jazz");
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
		// After the failed save the button can be clicked again, and the row keeps the title
		// Broken.
		assertTrue(editor.findViewById(R.id.btn_save).isClickable());
		Cursor c = library(broken.getAbsolutePath());
		assertEquals("Broken", c.getString(c.getColumnIndex("m_title")));
	}
}
