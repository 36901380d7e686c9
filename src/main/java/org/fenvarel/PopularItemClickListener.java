/*
 * Starts a search for a popular track's title when its row is tapped. Rows with a null or empty
 * title are ignored, and errors are only logged.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;

class PopularItemClickListener implements AdapterView.OnItemClickListener {
	final PopularFragment fragment;
	PopularItemClickListener(PopularFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			ChartTrack track = fragment.adapter.getTrack(position);
			if(track.title != null && track.title.length() > 0)
				SearchresultActivity.start(fragment.context, track.title, "sougou");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
