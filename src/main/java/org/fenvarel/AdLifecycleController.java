/*
 * Stand-in for the ad banner's pause/resume handling: the banner stand-in shows no ad,
 * so there is nothing to pause or resume.
 */
package org.fenvarel;

import android.view.View;

public class AdLifecycleController {

	final View adView;

	/**
	 * Takes the view as given, null included, which is what AdBannerManager.getAdView returns. The
	 * view is only stored.
	 */
	public AdLifecycleController(View adView) {
		this.adView = adView;
	}

	public void pause() {
	}

	public void resume() {
	}
}
