/*
 * Only sets extraKey and column. Every other behaviour is inherited from GenresListPager_1.
 */
package org.fenvarel;

/**
 * Song list for one album: the genre list screen on the "_albums" extra and the m_album column.
 */
public class AlbumsListPager_1 extends GenresListPager_1 {

	public AlbumsListPager_1() {
		extraKey = "_albums";
		column = "m_album";
	}
}
