/*
 * Sets the title field in the constructor and overrides newContentFragment. Everything else runs
 * as GenresPager_1 defines it.
 */
package org.fenvarel;

import android.support.v4.app.Fragment;

/**
 * Album menu screen: the genre menu screen with an "Albums" title and the album list.
 */
public class AlbumsPager_1 extends GenresPager_1 {

	public AlbumsPager_1() {
		title = "Albums";
	}

	@Override
	Fragment newContentFragment() {
		return AlbumListFragment.newInstance();
	}
}
