/*
 * Any message, whatever its what value, makes the list fragment requery its downloads through the
 * adapter's AsyncQueryHandler.
 */
package org.fenvarel;

import android.os.Handler;
import android.os.Message;

class FragmentRefreshHandler extends Handler {
	final DownloadListFragment fragment;

	FragmentRefreshHandler(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.queryDownloads(fragment.adapter.getQueryHandler());
	}

}
