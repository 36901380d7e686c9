/*
 * Screen with two scan buttons for the list named in the launching intent. Each button gets a
 * listener built with this activity, which holds the list name, and the ad tracker follows the
 * activity lifecycle. When the screen is destroyed it broadcasts a scan_prepare_or_complete
 * action.
 */
package org.fenvarel;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import org.drarorex.fenvarel.fetch.Logger;

public class ScanActivity extends SherlockFragmentActivity {

	String listName;
	AdBannerManager helper;
	AdLifecycleController tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_type_activity);

		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());
		listName = getIntent().getStringExtra("listname");
		// A missing name is logged as "null" through string concatenation.
		Logger.error("BBB", listName + "listname SCAN");
		findViewById(R.id.btn_scan_all)
				.setOnClickListener(new StartScanOnClick(this));
		findViewById(R.id.btn_scan_folder).setOnClickListener(
				new GoMainOnClick(this));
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
	 * The broadcast has no extras and is sent on every destroy, including when no scan was
	 * started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("scan_prepare_or_complete");
		sendBroadcast(intent);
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

}
