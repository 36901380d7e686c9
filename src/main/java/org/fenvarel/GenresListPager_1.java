/*
 * Shows the songs that match one value. onCreate takes the value from the intent extra named by
 * extraKey, uses it as the action bar title, and on first creation gives column and value to
 * SongListFragment.newInstance. An ad banner controller is paused and resumed with the activity,
 * and home closes it.
 */
package org.fenvarel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class GenresListPager_1 extends SherlockFragmentActivity {

	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	// The extra that names the list, and the song column it filters on (albums and artists reuse this screen).
	String extraKey = "_genres";
	/**
	 * Both this and extraKey are plain package-visible fields that the shown code never changes.
	 * They are read in onCreate before the fragment is built.
	 */
	String column = "m_genres";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		Intent intent = getIntent();
		// The intent must carry extras. When the extra is absent, source is null and is used both
		// as the title and as the filter value.
		Bundle bundle = intent.getExtras();
		String source = bundle.getString(extraKey);
		getSupportActionBar().setTitle(source);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.action_bar_bg);
		getSupportActionBar().setBackgroundDrawable(drawable);

		// On recreation the restored SongListFragment keeps its own arguments, so none is added
		// here.
		if (null == savedInstanceState) {
			Fragment contentFragment = SongListFragment.newInstance(column, source);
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
	 * Home finishes the activity, then every item is passed to super.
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
