package org.fenvarel;

import android.view.View;

import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

class SearchOnClick implements View.OnClickListener {
	final SearchresultActivity activity;

	SearchOnClick(SearchresultActivity activity) {
		this.activity = activity;
	}

	/**
	 * Unlike the load-more button, this always needs a nextUrl and always uses resultHandler.
	 */
	public void onClick(View v) {
		SearchState.state = 0;
		if (activity.adapter != null && activity.adapter.header.nextUrl != null) {
			activity.adapter.notifyDataSetChanged();
			activity.loadingFooter.show();
			activity.adapter.page++;
			activity.searchTask = new SearchTask(
					activity,
					activity.resultHandler, null, activity);
			activity.searchTask.execute("2", activity.adapter.header.nextUrl);
		}
	}
}
