/*
 * Shows the genres list. onCreate sets a literal "Genres" title and a transparent dark action bar
 * background, enables up navigation and the logo, and on first creation adds whatever
 * newContentFragment returns. The ad banner controller follows onPause and onResume.
 */
package org.fenvarel;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class GenresPager_1 extends SherlockFragmentActivity {

	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;
	/**
	 * A package-visible field read once in onCreate as the action bar title.
	 */
	String title = "Genres";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);
		activityHelper = new AdBannerManager(this);
		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.abs__ab_transparent_dark_holo);
		getSupportActionBar().setBackgroundDrawable(drawable);

		// Only on first creation; otherwise the fragment manager restores the earlier content
		// fragment.
		if (null == savedInstanceState) {
			Fragment contentFragment = newContentFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, contentFragment).commit();
		}

	}

	/**
	 * A package-private factory that returns a new GenresFragment. A subclass in this package
	 * could override it to change the content while keeping the setup.
	 */
	Fragment newContentFragment() {
		return GenresFragment.newInstance();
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
	 * Home calls finish, and all items then reach super.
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
