/*
 * Hosts the songs fragment in main_fragment, closes on the up button and pauses and resumes the ad
 * tracker with the activity.
 */
package org.fenvarel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class MySongListPager_n extends SherlockFragmentActivity {
	/**
	 * Set only on first creation. It stays null after the activity is recreated, when the fragment
	 * manager restores the fragment itself.
	 */
	private Fragment fragment;
	AdBannerManager helper;
	AdLifecycleController tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);

		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());
		if (savedInstanceState == null) {
			fragment = MySongsFragment.newInstance();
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
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
