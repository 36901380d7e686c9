/*
 * Downloaded music screen. It puts the download title in the layout's title view, shows the scan
 * icon, hosts the downloaded-music fragment on first creation, closes on the up button and ties
 * the ad tracker to the activity lifecycle.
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
import com.actionbarsherlock.view.MenuItem;

public class MydownloadPager_1 extends SherlockFragmentActivity {

	AdBannerManager helper;
	AdLifecycleController tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		// Both calls find views in main_fragment and must follow setContentView.
		setTitle(R.string.title_download);
		initScanButton();

		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());

		// On recreation the restored fragment is reused, so no second copy is added.
		if (savedInstanceState == null) {
			Fragment fragment = DownloadedMusicFragment.newInstance();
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
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Writes into the main_title TextView instead of the window title.
	 */
	@Override
	public void setTitle(int resourceId) {
		TextView tv = (TextView) findViewById(R.id.main_title);
		tv.setText(resourceId);
	}

	/**
	 * Attaches ScanClickListener4, this screen's own scan handler.
	 */
	public void initScanButton() {
		ImageView btn = (ImageView) findViewById(R.id.scan);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new ScanClickListener4(this));
	}

}
