/*
 * Points at the cache table path under LibraryUris.AUTHORITY, which LibraryProvider serves and
 * notifies.
 */
package org.drarorex.fenvarel.library_manager;

import android.net.Uri;

/** Cached (.dat) downloads: songname, atist, album, fpath, d_url, d_duration, d_cachtime. */
public class DownloadCacheContract {
	public static final Uri contentUri = Uri.parse("content://" + LibraryUris.AUTHORITY + "/cache");
}
