/*
 * Button handler that fetches the next results page.
 */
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
	 * Unlike the load-more button, this always needs a nextUrl and always uses engineScores.
	 */
	public void onClick(View v) {
		// The counter is reset even when the guard below skips the request.
		SearchState.finishedSearches = 0;
		// Nothing else happens unless an adapter exists and its header holds a next-page URL.
		if (activity.resultAdapter != null && activity.resultAdapter.header.nextUrl != null) {
			activity.resultAdapter.notifyDataSetChanged();
			activity.footerBar.show();
			// The page number is incremented before the task starts.
			activity.resultAdapter.page++;
			activity.searchTask = new SearchTask(
					activity,
					activity.engineScores, null, activity);
			activity.searchTask.execute("2", activity.resultAdapter.header.nextUrl);
		}
	}
}
