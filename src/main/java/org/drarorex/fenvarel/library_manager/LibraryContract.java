/*
 * SONG_CONTENT_URI is LibraryUris.contentUri itself. Cursors from the artists URI refresh on
 * writes to songs, because artists is read-only.
 */
package org.drarorex.fenvarel.library_manager;

import android.net.Uri;

/** The songs table under other names; ARTISTS_CONTENT_URI groups it by m_artist. */
public class LibraryContract {
	public static final Uri SONG_CONTENT_URI = LibraryUris.contentUri;
	public static final Uri ARTISTS_CONTENT_URI = Uri.parse("content://" + LibraryUris.AUTHORITY + "/artists");
}
