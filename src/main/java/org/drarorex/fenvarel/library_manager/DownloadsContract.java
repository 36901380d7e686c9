/*
 * The same Uri object as DownloadCacheContract.contentUri, so both names read, write and observe
 * the same rows.
 */
package org.drarorex.fenvarel.library_manager;

import android.net.Uri;

/** The cache table of DownloadCacheContract, as the cache screen names it. */
public class DownloadsContract {
	public static final Uri contentUri = DownloadCacheContract.contentUri;
}
