package org.fenvarel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Album menu screen that sets up the action bar itself: a fixed "Albums" title, up navigation,
 * logo and a transparent background.
 */
public class AlbumsPager_1 extends SherlockFragmentActivity {

	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		getSupportActionBar().setTitle("Albums");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.abs__ab_transparent_dark_holo);
		getSupportActionBar().setBackgroundDrawable(drawable);

		// A restored fragment is re-attached automatically, so only the first creation adds one.
		if (null == savedInstanceState) {
			Fragment contentFragment = AlbumListFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, contentFragment).commit();
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		if (lifecycleTracker != null) {
			lifecycleTracker.pause();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (lifecycleTracker != null) {
			lifecycleTracker.resume();
		}
	}

	/**
	 * Home finishes the activity; every item still reaches the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
