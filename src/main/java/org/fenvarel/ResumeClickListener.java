/*
 * Resumes the fragment's download by setting control to 0 on its status row, undoing the control
 * value PauseClickListener sets, while hand_paused is left as it is.
 */
package org.fenvarel;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import org.fenvarel.downloading.DownloadStatus;

class ResumeClickListener implements View.OnClickListener {
	final DownloadProgressFragment fragment;

	ResumeClickListener(DownloadProgressFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ContentValues mUpdateValues = new ContentValues();
		mUpdateValues.put("control", 0);
		fragment.cr.update(Uri.parse(DownloadStatus.CONTENT_URI
				+ "/" + fragment.downloadId), mUpdateValues, null, null);
	}
}
