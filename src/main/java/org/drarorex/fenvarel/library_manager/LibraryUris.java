/*
 * LibraryProvider registers its paths under this AUTHORITY, and every contract class in the
 * package builds on it. songUri is the same object as contentUri.
 */
package org.drarorex.fenvarel.library_manager;

import android.net.Uri;

/**
 * Addresses of the library store served by LibraryProvider. contentUri is the songs table;
 * albumsUri and genresUri answer {_id, name, count(*)} grouped by m_album or m_genres.
 */
public class LibraryUris {
	public static final String AUTHORITY = "org.drarorex.fenvarel.library";
	public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/songs");
	public static final Uri songUri = contentUri;
	public static final Uri albumsUri = Uri.parse("content://" + AUTHORITY + "/albums");
	public static final Uri genresUri = Uri.parse("content://" + AUTHORITY + "/genres");
}
