/*
 * A plain Serializable record of strings. Every field starts as an empty string, so a partly
 * filled result still reads as text rather than null.
 */
package org.drarorex.fenvarel.search;

import java.io.Serializable;

/**
 * One song found by a searcher. Serialized into the page cache by CacheManager.
 */
public class SearchResult implements Serializable {
	public String title = "";
	public String artist = "";
	public String album = "";
	/** URL that DownloadTask resolves to the audio; also the score key. */
	public String firstUrl = "";
	/** Album page handed to the player as its album art URL. */
	public String extra = "";
	/** Size or duration, as the site shows it. */
	public String size = "";
	public String engine = "";
	/** Detail page of the song. */
	public String link = "";
	public String bitrate = "";
	public String info = "";
	public String description = "";
}
