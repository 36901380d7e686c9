/*
 * Changes the SongsPager defaults in three places: titleId in the constructor, the content
 * fragment factory, and the scan listener, which receives this screen.
 */
package org.fenvarel;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Shows the library's artists (ArtistListFragment): the all-songs screen with its own title, list and scan button.
 */
public class ArtistPager extends SongsPager {

	public ArtistPager() {
		titleId = R.string.title_artists;
	}

	@Override
	Fragment newContentFragment() {
		return ArtistListFragment.newInstance();
	}

	@Override
	View.OnClickListener newScanListener() {
		return new ScanClickListener(this);
	}
}
