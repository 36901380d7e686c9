/*
 * Wraps playlist.db, whose tables are created and dropped at run time rather than in onCreate. The
 * row methods take the full table name and pass it straight to the database. The list methods
 * build the quoted table name themselves.
 */
package org.drarorex.fenvarel.library_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The custom playlists: one table per list, named "a" plus the list name. addList, removeList
 * and renameList take the bare name. In a list table m_sid (the library _id) is column 1.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {

	public PlaylistDatabase(Context context) {
		super(context, "playlist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Returns null when the table is missing. */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		try {
			Cursor c = getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
			// Runs the query now: a statement cached before the table was dropped fails only here.
			c.getCount();
			return c;
		} catch (SQLiteException e) {
			return null;
		}
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 if the insert failed.
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
		return getWritableDatabase().update(table, values, selection, selectionArgs);
	}

	public int delete(String table, String selection, String[] selectionArgs) {
		return getWritableDatabase().delete(table, selection, selectionArgs);
	}

	public void addList(String name) {
		// IF NOT EXISTS means adding a list that already exists keeps its rows.
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS \"a" + name + "\"(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "m_sid INTEGER, m_title TEXT, m_artist TEXT, m_album TEXT, m_genres TEXT, r_duration INTEGER, "
				+ "m_fpath TEXT, m_favorite INTEGER DEFAULT 0);");
	}

	public void removeList(String name) {
		// IF EXISTS means removing an unknown list does nothing.
		getWritableDatabase().execSQL("DROP TABLE IF EXISTS \"a" + name + "\"");
	}

	public void renameList(String oldName, String newName) {
		// Throws SQLException when the old list is missing or the new name is already taken.
		getWritableDatabase().execSQL("ALTER TABLE \"a" + oldName + "\" RENAME TO \"a" + newName + "\"");
	}
}
