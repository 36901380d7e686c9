/*
 * Caches the five TextViews of a search_item row, so findViewById runs only when the row is
 * inflated.
 */
package org.fenvarel;

import android.widget.TextView;

class SearchRowHolder2 {
	 TextView rowNumberView;
	 TextView titleView;
	 TextView artistView;
	 TextView albumView;
	 TextView sizeView;
}
