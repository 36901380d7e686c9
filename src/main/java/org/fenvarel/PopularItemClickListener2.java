/*
 * Opens the search results screen for a tapped popular track, searching its title with a fixed
 * engine name.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;

class PopularItemClickListener2 implements AdapterView.OnItemClickListener {

	final PopularFragment2 fragment;

	PopularItemClickListener2(PopularFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			final TopTrack t = fragment.adapter.getTrackAt(position);
			// TopTrack titles default to an empty string, so untitled rows do nothing. Any
			// exception is printed and swallowed.
			if (t.title!=null && t.title.length()>0) {
				SearchresultActivity.start(fragment.activity,t.title,"sougou");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
