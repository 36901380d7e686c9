/*
 * Hosts the search screen. onCreate sets the layout and title, creates the ad helper, and
 * publishes the application context and default preferences through static fields. It also
 * rewrites the notification package preference and adds a SearchFragment only on a fresh start, so
 * a fragment restored after recreation is not duplicated. onPause and onResume forward to the ad
 * lifecycle controller, and the home action finishes the activity.
 */
package org.fenvarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class SearchresultActivity0 extends SherlockFragmentActivity {
	AdBannerManager activityHelper;
	AdLifecycleController resumeTracker;
	public static LinearLayout autoSearchLayout;
	public static LinearLayout selectSearchLayout;
	/**
	 * Static, so code outside an instance can reach them; each new instance's onCreate overwrites
	 * them.
	 */
	static Context appContext;
	static Activity activity;
	static SharedPreferences defaultPrefs;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		setTitle(R.string.title_search);
		activityHelper = new AdBannerManager(this);
		resumeTracker = new AdLifecycleController(activityHelper.getAdView());
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		appContext = getApplicationContext();
		saveNotificationPackage();
		// A non-null saved state means the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			fragment = SearchFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, fragment).commit();
		}
		IntentFilter scanFilter = new IntentFilter(
				Intent.ACTION_MEDIA_SCANNER_STARTED);
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		scanFilter.addDataScheme("file");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (resumeTracker != null)
			resumeTracker.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeTracker != null)
			resumeTracker.resume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * clear() empties the whole "packagename" file first, so afterwards it holds only this key,
	 * the package name followed by ".DownloadNotification".
	 */
	private void saveNotificationPackage() {
		SharedPreferences notification = getSharedPreferences("packagename",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = notification.edit();
		editor.clear();
		editor.putString("packagename", getPackageName()
				+ ".DownloadNotification");
		editor.commit();
	}

	@Override
	public void setTitle(int resId) {
		TextView t_view = (TextView) findViewById(R.id.main_title);
		t_view.setText(resId);
	}

}
