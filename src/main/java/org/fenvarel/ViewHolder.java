/*
 * Holds one download row's child views, filled once in DownloadCursorAdapter.newView and stored as
 * the row's tag so bindView can reuse them.
 */
package org.fenvarel;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	ImageView iconView;
	ProgressBar progressBar;
	ProgressBar progressBar2;
	View downloadingBlock;
	TextView errorMsgView;
	TextView percentView;
	TextView artistView;
	TextView albumView;
	final DownloadCursorAdapter owner;
	ViewHolder(DownloadCursorAdapter owner){
		this.owner=owner;
	}
}
