/*
 * Sets up a title bar, a visible scan button and an ad banner around one content fragment. The
 * fragment and the scan listener come from two factory methods that a subclass in this package can
 * override. The ad tracker is paused and resumed along with the activity.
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

/**
 * Shows every library song (SongListFragment4) with a scan button and an ad banner.
 */
public class SongsPager extends SherlockFragmentActivity {

	AdBannerManager helper;
	AdLifecycleController tracker;
	int titleId = R.string.title_songs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		// setTitle is overridden to write into the layout's title view, so it and initScanButton
		// must run after setContentView.
		setTitle(titleId);
		initScanButton();

		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());
		// On recreation the fragment manager restores the fragment, so it is added only on a fresh
		// start.
		if (savedInstanceState == null) {
			Fragment fragment = newContentFragment();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.main_fragment, fragment).commit();
		}
	}

	Fragment newContentFragment() {
		return SongListFragment4.newInstance();
	}

	View.OnClickListener newScanListener() {
		return new ScanButtonListener2(this);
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
	public void setTitle(int resourceId) {
		TextView tv = (TextView) findViewById(R.id.main_title);
		tv.setText(resourceId);
	}

	public void initScanButton() {
		ImageView btn = (ImageView) findViewById(R.id.scan);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(newScanListener());
	}

}
