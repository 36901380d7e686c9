/*
 * Stand-in for the ad banner: no ad SDK and no network. It keeps the activity and
 * has no banner view to give; AdLifecycleController then has nothing to pause or resume.
 */
package org.fenvarel;

import android.app.Activity;
import android.view.View;

public class AdBannerManager {

	final Activity activity;

	public AdBannerManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null on every call, so any caller that adds this view to a layout must allow for
	 * null.
	 */
	public View getAdView() {
		return null;
	}
}
