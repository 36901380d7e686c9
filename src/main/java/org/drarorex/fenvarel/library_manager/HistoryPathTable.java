/*
 * Points at the history table path under LibraryUris.AUTHORITY, and LibraryProvider notifies this
 * URI on writes.
 */
package org.drarorex.fenvarel.library_manager;

import android.net.Uri;

/** Play history: m_sid, hp_songname, hp_atist, hp_album, hp_fpath, hp_lyricurl, hp_timestamp. */
public class HistoryPathTable {
	public static final Uri contentUri = Uri.parse("content://" + LibraryUris.AUTHORITY + "/history");
}
