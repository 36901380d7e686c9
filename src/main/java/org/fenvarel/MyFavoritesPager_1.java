/*
 * Favorites screen. It shows the favorites title in the layout's own title view, makes the scan
 * icon visible with its click handler, hosts the favorites fragment on first creation and pauses
 * and resumes the ad tracker with the activity.
 */
package org.fenvarel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class MyFavoritesPager_1 extends SherlockFragmentActivity {

	AdBannerManager helper;
	AdLifecycleController tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		setTitle(R.string.title_favorites);
		// setTitle and initScanButton both look up views of main_fragment, so they must follow
		// setContentView.
		initScanButton();
		
		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());
		if (savedInstanceState == null) {
			Fragment fragment = SongListFragment3.newInstance();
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
	/**
	 * Writes into the main_title TextView of the layout instead of the window title.
	 */
	@Override
	public void setTitle(int resourceId) {
		TextView tv = (TextView) findViewById(R.id.main_title);
		tv.setText(resourceId);
	}

	/**
	 * Makes the scan icon visible and gives it the favorites screen's own listener.
	 */
	public void initScanButton() {
		ImageView btn = (ImageView) findViewById(R.id.scan);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new ScanClickListener3(this));
	}

}
