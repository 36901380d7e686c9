/*
 * Hosts the playlist fragment under a fixed "Custom list" title, with an up button and a
 * transparent action bar. The ad tracker is paused and resumed with the activity.
 */
package org.fenvarel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class MyCustomPager extends SherlockFragmentActivity {
	AdBannerManager helper;
	AdLifecycleController tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);

		// The tracker wraps the banner view the helper creates, so the helper must be built first.
		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());

		getSupportActionBar().setTitle("Custom list");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		Drawable back = getResources().getDrawable(R.drawable.abs__ab_transparent_dark_holo);
		getSupportActionBar().setBackgroundDrawable(back);

		// After recreation the fragment manager restores the fragment, so it is added only on
		// first creation.
		if (savedInstanceState == null) {
			Fragment fragment = SongsPlaylistFragment.newInstance();

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.main_fragment, fragment).commit();
		}
		

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (tracker != null) {
			tracker.pause();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (tracker != null) {
			tracker.resume();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item is handled: it closes this screen rather than navigating to a
		// parent, and the call still reaches super.
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
