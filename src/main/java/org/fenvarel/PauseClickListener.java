/*
 * Pauses the fragment's download by setting control to 1 and hand_paused to 1 on its status row;
 * updateButtonVisibility reads control 1 on a redirect code as paused and offers resume.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import org.fenvarel.downloading.DownloadStatus;

class PauseClickListener implements View.OnClickListener {
	final DownloadProgressFragment fragment;

	PauseClickListener(DownloadProgressFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContentValues mUpdateValues = new ContentValues();
		mUpdateValues.put("control", 1);
		mUpdateValues.put("hand_paused", 1);
		fragment.cr.update(Uri.parse(DownloadStatus.CONTENT_URI
				+ "/" + fragment.downloadId), mUpdateValues, null, null);
	}
}
