/*
 * Hides the fragment's remove and pause buttons; ProgressPoller posts it through the fragment's
 * handler after single-part polling ends.
 */
package org.fenvarel;

import android.view.View;

class HideProgressFirst implements Runnable {
	final ProgressPoller poller;
	HideProgressFirst(ProgressPoller poller){
		this.poller = poller;
	}

	public void run() {
	    poller.tracker.fragment.removeButton.setVisibility(View.INVISIBLE);
	    poller.tracker.fragment.pauseButton.setVisibility(View.INVISIBLE);
	    }
}
