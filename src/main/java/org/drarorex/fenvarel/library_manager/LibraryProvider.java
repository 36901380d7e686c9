/*
 * Maps each URI to a code. Codes 0 to 3 index tables, and codes 10 to 12 group songs by the column
 * at groups[code - 10]. Reads on a table URI query that table directly, while reads on a grouping
 * URI run a GROUP BY over songs. Writes accept only table URIs and notify the URI they were given,
 * which for songs is also the URI that grouped cursors watch.
 */
package org.drarorex.fenvarel.library_manager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the library store: songs (also grouped as albums, artists and genres), history,
 * downloaded songs and the download cache. Cursors watch their table and writes notify it,
 * so the lists requery.
 */
public class LibraryProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] tables = { "songs", "history", "downloaded", "cache" };
	/**
	 * The order must match codes 10, 11 and 12 for albums, artists and genres.
	 */
	private static final String[] groups = { "m_album", "m_artist", "m_genres" };
	static {
		// Each table path gets its index as its code, so tables must stay under 10 entries or the
		// codes would clash with the groupings.
		for (int i = 0; i < tables.length; i++) {
			uriMatcher.addURI(LibraryUris.AUTHORITY, tables[i], i);
		}
		uriMatcher.addURI(LibraryUris.AUTHORITY, "albums", 10);
		uriMatcher.addURI(LibraryUris.AUTHORITY, "artists", 11);
		uriMatcher.addURI(LibraryUris.AUTHORITY, "genres", 12);
	}

	private LibraryDatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new LibraryDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Only the bare paths are registered, so a URI with an appended id, such as the one insert
	 * returns, throws here too.
	 */
	private static int match(Uri uri) {
		int code = uriMatcher.match(uri);
		if (code == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	@Override
	public String getType(Uri uri) {
		int code = match(uri);
		// Example: the history URI gives ...fenvarel.history, and the artists URI gives
		// ...fenvarel.m_artist.
		return "vnd.android.cursor.dir/vnd.org.drarorex.fenvarel." + (code < 10 ? tables[code] : groups[code - 10]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = match(uri);
		Cursor c;
		if (code < 10) {
			c = dbHelper.getReadableDatabase().query(tables[code], projection, selection, selectionArgs,
					null, null, sortOrder);
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} else {
			c = dbHelper.getReadableDatabase().query("songs", projection, selection, selectionArgs,
					groups[code - 10], null, sortOrder);
			// Grouped cursors watch the songs URI because no write ever notifies a grouping URI.
			c.setNotificationUri(getContext().getContentResolver(), LibraryUris.contentUri);
		}
		return c;
	}

	private static String table(Uri uri) {
		int code = match(uri);
		if (code >= 10) {
			throw new IllegalArgumentException("Read-only URI " + uri);
		}
		return tables[code];
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure. In that case nothing is notified and the
		// caller gets null.
		if (id == -1) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
