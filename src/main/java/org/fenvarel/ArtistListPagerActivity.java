/*
 * Only the constructor differs: it fills extraKey and column, and GenresListPager_1 does the rest.
 */
package org.fenvarel;

/**
 * Song list for one artist: the genre list screen on the "_artists" extra and the m_artist column.
 */
public class ArtistListPagerActivity extends GenresListPager_1 {

	public ArtistListPagerActivity() {
		extraKey = "_artists";
		column = "m_artist";
	}
}
