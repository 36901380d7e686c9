/*
 * Points at the downloaded table path under LibraryUris.AUTHORITY, and LibraryProvider notifies
 * this URI on writes.
 */
package org.drarorex.fenvarel.library_manager;

import android.net.Uri;

/** Downloaded songs: songname, atist, album, fpath, d_url, m_sid, d_duration, lyricurl. */
public class DownloadedSongsContract {
	public static final Uri contentUri = Uri.parse("content://" + LibraryUris.AUTHORITY + "/downloaded");
}
