/*
 * Gives download paths and space checks. createStorage cleans a name, puts it under the download
 * folder with a .dat suffix, and returns it in a StorageResult with status 200. The status is 492
 * instead when the folder has fewer usable bytes than length. RetryThread calls createStorage only
 * when a task has no path yet.
 */
package org.fenvarel.downloading;

import android.net.Uri;

import java.io.File;

import org.drarorex.fenvarel.player.storage.PathUtils;

/**
 * Picks the .dat file a download is written into, in the download folder of the settings.
 */
class FileUtils {

	/**
	 * True only when the path has a parent folder and that folder reports more than zero usable
	 * bytes; whether the path itself exists is never checked.
	 */
	static boolean hasSpace(String path) {
		File dir = new File(path).getParentFile();
		return dir != null && dir.getUsableSpace() > 0;
	}

	/**
	 * The name comes from the hint ("title-artist"), else from the last part of the URL.
	 */
	static StorageResult createStorage(DownloadService service, String uri, String hint,
			String contentDisposition, String contentLocation, String mime, int length) {
		String dir = PathUtils.getDownloadPath(service);
		String name = hint;
		if (name == null || name.trim().length() == 0) {
			// A Content-Location, when given, names the file in place of the request URI.
			name = Uri.parse(contentLocation != null ? contentLocation : uri).getLastPathSegment();
			if (name == null)
				name = "download";
			// dot > 0 drops only a real extension, so "song.mp3" becomes "song" while a name that
			// starts with its only dot, such as ".mp3", is kept whole.
			int dot = name.lastIndexOf('.');
			if (dot > 0)
				name = name.substring(0, dot);
		}
		// Backslash, slash, colon, star, question mark, quote, angle brackets and bar become
		// underscores, so "a/b:c" gives "a_b_c"; a hint is cleaned the same way.
		name = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
		String path = dir + "/" + name + ".dat";
		// getUsableSpace is never negative, so a length of 0 or less never yields 492.
		if (new File(dir).getUsableSpace() < length)
			return new StorageResult(492, path);
		return new StorageResult(200, path);
	}
}
