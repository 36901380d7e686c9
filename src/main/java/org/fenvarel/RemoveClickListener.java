/*
 * Finishes the activity and cancels the notification whose id is downloadId narrowed to int. It
 * then removes the file and rows on a new background thread.
 */
package org.fenvarel;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
	final DownloadProgressFragment fragment;

	RemoveClickListener(DownloadProgressFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
		fragment.nm.cancel((int) fragment.downloadId);
		new Thread(new DeleteFileTask(this)).start();
	}

}
