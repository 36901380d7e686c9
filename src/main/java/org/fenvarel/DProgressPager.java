/*
 * Hosts a download-progress screen. onCreate reads an item id, status and control mode from the
 * launching intent's extras and passes them to DownloadProgressFragment.newInstance. The ad view
 * of an AdBannerManager is wrapped in an AdLifecycleController, which onPause and onResume pause
 * and resume.
 */
package org.fenvarel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class DProgressPager extends SherlockFragmentActivity {
	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	private long itemId;
	private int itemStatus;
	private int controlMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		setTitle(R.string.title_process_map);
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		Intent i = getIntent();
		Bundle data = i.getExtras();
		// The launching intent must carry extras. Each key that is absent reads as 0 from the
		// Bundle getters.
		itemId = data.getLong("id");
		itemStatus = data.getInt("status");
		controlMode = data.getInt("control");
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the earlier fragment, and adding it again would stack a second copy in
		// main_fragment.
		if (null == savedInstanceState) {
			Fragment contentFragment = DownloadProgressFragment
					.newInstance(itemId, itemStatus, controlMode);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home finishes the activity, and the item is still passed on to super.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setTitle(int id) {
		TextView tv = (TextView) findViewById(R.id.main_title);
		tv.setText(id);
	}
}
