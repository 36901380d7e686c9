/*
 * Creates library.db at version 1 with the four tables that LibraryProvider maps its URIs to, each
 * keyed by an autoincrement _id.
 */
package org.drarorex.fenvarel.library_manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Tables behind LibraryProvider. In songs the file path m_fpath is column 5 of SELECT *
 * (MusicImporter.removeMissingFiles reads getString(5)).
 */
public class LibraryDatabaseHelper extends SQLiteOpenHelper {

	public LibraryDatabaseHelper(Context context) {
		super(context, "library.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order fixes the SELECT * indexes: _id 0, m_title 1, m_artist 2, m_album 3,
		// m_genres 4. Inserting a column before m_fpath would move it off index 5.
		db.execSQL("CREATE TABLE songs(_id INTEGER PRIMARY KEY AUTOINCREMENT, m_title TEXT, m_artist TEXT, "
				+ "m_album TEXT, m_genres TEXT, m_fpath TEXT, r_duration INTEGER, m_favorite INTEGER DEFAULT 0, "
				+ "m_data_url TEXT, m_lyrics_path TEXT);");
		db.execSQL("CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT, m_sid INTEGER, hp_songname TEXT, "
				+ "hp_atist TEXT, hp_album TEXT, hp_fpath TEXT, hp_lyricurl TEXT, hp_timestamp INTEGER);");
		db.execSQL("CREATE TABLE downloaded(_id INTEGER PRIMARY KEY AUTOINCREMENT, songname TEXT, atist TEXT, "
				+ "album TEXT, fpath TEXT, d_url TEXT, m_sid INTEGER, d_duration INTEGER, lyricurl TEXT);");
		db.execSQL("CREATE TABLE cache(_id INTEGER PRIMARY KEY AUTOINCREMENT, songname TEXT, atist TEXT, "
				+ "album TEXT, fpath TEXT, d_url TEXT, d_duration INTEGER, d_cachtime INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
