/*
 * Robolectric tests that reach the library provider only through the ContentResolver. song inserts
 * a song row with a fixed r_duration of 1000 and returns the URI the insert gives back. groups
 * queries a grouped URI with a count(*) column and turns the result into a map from name to count.
 * The tests pin the song row layout, the counts per album, artist and genre, the change
 * notifications, the download cache table reached under two contracts, and the playlist tables of
 * PlaylistDatabase.
 */
package org.drarorex.fenvarel.library_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The library store's rules that the lists, the scan and the player rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryProviderTest {

	private Context context;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
	}

	private Uri song(String title, String artist, String album, String genre, String path) {
		ContentValues v = new ContentValues();
		v.put("m_title", title);
		v.put("m_artist", artist);
		v.put("m_album", album);
		v.put("m_genres", genre);
		v.put("m_fpath", path);
		v.put("r_duration", 1000);
		return resolver.insert(LibraryUris.contentUri, v);
	}

	private Map<String, Integer> groups(Uri uri, String column) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		// count(*) is asked for as the third column; the map is keyed on the name in column 1, so
		// a repeated name would keep only the last count read.
		Cursor c = resolver.query(uri, new String[] { "_id", column, "count(*)" }, null, null, "_id desc");
		while (c.moveToNext())
			counts.put(c.getString(1), c.getInt(2));
		c.close();
		return counts;
	}

	@Test
	public void songRowsKeepThePathAtColumnFiveAndInsertReturnsTheRowUri() {
		Uri uri = song("t", "a", "b", "rock", "/sdcard/x.mp3");
		// The insert result ends in the new row id, and the next line checks that the whole URI is
		// contentUri plus "/" plus that id.
		long id = Long.parseLong(uri.getLastPathSegment());
		assertEquals(LibraryUris.contentUri + "/" + id, uri.toString());
		Cursor c = resolver.query(LibraryUris.songUri, null, "_id=?", new String[] { "" + id }, null);
		assertTrue(c.moveToFirst());
		assertEquals(id, c.getLong(0));
		// The path is read at fixed index 5, so the column order of songUri rows is part of the
		// contract.
		assertEquals("/sdcard/x.mp3", c.getString(5));
		// A new row starts with m_favorite at 0 even though the insert never set it.
		assertEquals(0, c.getInt(c.getColumnIndex("m_favorite")));
		c.close();
	}

	@Test
	public void albumsArtistsAndGenresAreCountedPerName() {
		song("1", "Ann", "Sea", "rock", "/1.mp3");
		song("2", "Ann", "Sky", "rock", "/2.mp3");
		song("3", "Bob", "Sea", "pop", "/3.mp3");
		Map<String, Integer> albums = groups(LibraryUris.albumsUri, "m_album");
		// Three songs over two album names give two groups, Sea with 2 and Sky with 1; artists and
		// genres are counted the same way.
		assertEquals(2, albums.size());
		assertEquals(2, (int) albums.get("Sea"));
		assertEquals(1, (int) albums.get("Sky"));
		Map<String, Integer> artists = groups(LibraryContract.ARTISTS_CONTENT_URI, "m_artist");
		assertEquals(2, (int) artists.get("Ann"));
		assertEquals(1, (int) artists.get("Bob"));
		Map<String, Integer> genres = groups(LibraryUris.genresUri, "m_genres");
		assertEquals(2, (int) genres.get("rock"));
		assertEquals(1, (int) genres.get("pop"));
	}

	@Test
	public void writesNotifyTheListsThatWatchTheirTable() {
		final int[] changes = new int[1];
		Cursor albums = resolver.query(LibraryUris.albumsUri, new String[] { "_id", "m_album", "count(*)" }, null, null, null);
		// The observer sits on the albums cursor, while the writes below go through contentUri and
		// SONG_CONTENT_URI, so both URIs must notify it.
		albums.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changes[0]++;
			}
		});
		Uri uri = song("t", "a", "b", "g", "/n.mp3");
		ContentValues fav = new ContentValues();
		fav.put("m_favorite", 1);
		assertEquals(1, resolver.update(LibraryContract.SONG_CONTENT_URI, fav, "_id=?", new String[] { uri.getLastPathSegment() }));
		assertEquals(1, resolver.delete(LibraryUris.contentUri, "m_fpath=?", new String[] { "/n.mp3" }));
		// The looper is run so that any posted notification is delivered before the count is read.
		ShadowLooper.idleMainLooper();
		// One insert, one update and one delete give exactly 3 notifications.
		assertEquals(3, changes[0]);
		albums.close();
	}

	@Test
	public void theCacheTableAnswersUnderBothNames() {
		ContentValues v = new ContentValues();
		v.put("songname", "s");
		v.put("atist", "a");
		v.put("album", "b");
		v.put("fpath", "/c/s.dat");
		v.put("d_url", "http://h/s");
		v.put("d_duration", 5);
		v.put("d_cachtime", 7L);
		// The row goes in through DownloadCacheContract but is read and deleted through
		// DownloadsContract, so both URIs must reach the same table.
		resolver.insert(DownloadCacheContract.contentUri, v);
		Cursor c = resolver.query(DownloadsContract.contentUri, null, null, null, "_id desc");
		assertTrue(c.moveToFirst());
		assertEquals("/c/s.dat", c.getString(c.getColumnIndex("fpath")));
		c.close();
		assertEquals(1, resolver.delete(DownloadsContract.contentUri, "fpath=?", new String[] { "/c/s.dat" }));
	}

	@Test
	public void playlistsAreTablesNamedAPlusTheListName() {
		PlaylistDatabase db = new PlaylistDatabase(context);
		// Querying a list that does not exist returns null rather than an empty cursor.
		assertNull(db.query("aRock", null, null, null, null));
		db.addList("Rock");
		ContentValues v = new ContentValues();
		v.put("m_sid", 42);
		v.put("m_title", "t");
		v.put("m_fpath", "/r.mp3");
		db.insert("aRock", v);
		Cursor c = db.query("aRock", null, "m_fpath=?", new String[] { "/r.mp3" }, null);
		assertTrue(c.moveToFirst());
		// Column 1 of a playlist row holds m_sid, here 42.
		assertEquals(42, c.getInt(1));
		c.close();
		// Renaming moves the rows: afterwards aRock is gone and aJazz holds the one row.
		db.renameList("Rock", "Jazz");
		assertNull(db.query("aRock", null, null, null, null));
		c = db.query("aJazz", null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		// Removing a list drops its table, so a later query returns null again.
		db.removeList("Jazz");
		assertNull(db.query("aJazz", null, null, null, null));
		db.close();
	}
}
