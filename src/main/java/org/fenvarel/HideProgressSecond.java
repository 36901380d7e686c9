/*
 * Hides the same remove and pause buttons; ProgressPoller posts it through the fragment's handler
 * after multi-part polling ends.
 */
package org.fenvarel;

import android.view.View;

class HideProgressSecond implements Runnable{
	final ProgressPoller poller;
	HideProgressSecond(ProgressPoller poller){
		this.poller= poller;
	}

	public void run() {
		poller.tracker.fragment.removeButton.setVisibility(View.INVISIBLE);
	    poller.tracker.fragment.pauseButton.setVisibility(View.INVISIBLE);
	}

}
