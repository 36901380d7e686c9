/*
 * The main menu screen. onCreate inflates main_fragment, sets up the ad banner controller, records
 * a first-run flag, writes the notification package name to preferences and, on first creation,
 * adds a MainMenuFragment. Back opens a dialog whose exit and minimize buttons go to
 * ExitAppClickListener and Pager0FinishClickListener, and the ad controller follows onPause and
 * onResume.
 */
package org.fenvarel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import android.app.AlertDialog;

import org.drarorex.fenvarel.fetch.PlaylistStore;

public class Main_pager0 extends SherlockFragmentActivity {

	private Fragment contentFragment;
	AdBannerManager activityHelper;
	AdLifecycleController lifecycleTracker;

	/**
	 * Static, so it is shared by all instances. This class reads it in initialize but never
	 * assigns it, so a caller must set it first.
	 */
	static Context currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_fragment);

		activityHelper = new AdBannerManager(this);

		lifecycleTracker = new AdLifecycleController(activityHelper.getAdView());

		initInstallFlag();
		saveNotificationPackage();

		// Only on first creation; after recreation the fragment manager restores the menu
		// fragment.
		if (null == savedInstanceState) {

			contentFragment = MainMenuFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, contentFragment).commit();
		}

		IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		f.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		f.addDataScheme("file");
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
	 * Reloads the shared playlist store with the static currentActivity.
	 */
	static void initialize() {
		// Uses whatever context is held in currentActivity at the time of the call.
		PlaylistStore.getInstance().load(currentActivity);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Clears the whole "packagename" file, then stores a single entry: the app's package name
	 * followed by ".DownloadNotification". commit writes synchronously, and this runs on every
	 * onCreate.
	 */
	private void saveNotificationPackage() {
		SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(
				"packagename", MODE_PRIVATE).edit();
		sharedPreferencesEditor.clear();
		sharedPreferencesEditor.putString("packagename", getPackageName()
				+ ".DownloadNotification");
		sharedPreferencesEditor.commit();
	}

	/**
	 * A stored 0, including the default when no value exists, marks the first run: the name is
	 * saved and the flag set to 1, and later runs skip this block.
	 */
	private void initInstallFlag() {
		SharedPreferences settings = getSharedPreferences("install_flag",
				MODE_PRIVATE);
		int installed = settings.getInt("install_flag", 0);
		if (installed == 0) {
			saveNotificationPackage();
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("install_flag", 1);
			editor.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this)
					.setTitle("Confirm query")
					.setMessage("Do you want to exit?")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("exit", new ExitAppClickListener(this))
					.setNegativeButton("Minimize", new Pager0FinishClickListener(this))
					.create().show();
			// consume the key so the activity waits for the user's choice
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
