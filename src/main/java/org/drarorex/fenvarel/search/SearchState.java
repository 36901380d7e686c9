package org.drarorex.fenvarel.search;

/**
 * State shared by the search screens, the search tasks and the stream player. One field per
 * meaning.
 */
public class SearchState {
	/** 0 = auto search over several engines, 1 = one chosen engine. Set from pref "engine" ("1" -> 0, "2" -> 1). */
	public static int engineType = 1;
	/** Auto search: 1 = one task over the score-ranked engine list, 2 = one concurrent task per engine. */
	public static int searchMethod = 1;
	/** Prefix of the engine that answered last ("http://www.xiami.com/", "dilandau", "/", ...). */
	public static String sitePrefix = "";
	/** Search tasks finished since the search started. */
	public static int finishedSearches = 0;
	/** Concurrent tasks whose page had no next page. */
	public static int failedCount = 0;
	/** A searcher answered from the page cache during this search. */
	public static boolean fromCache = false;
	/** The keyword last searched. */
	public static String keyword = "";
}
