package org.fenvarel;

import android.view.View;

import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

class SearchMoreOnClick implements android.view.View.OnClickListener {
	final SearchresultActivity activity;

	SearchMoreOnClick(SearchresultActivity activity) {
		this.activity = activity;
	}
	/**
	 * Loads the next page; sourceMode 1 needs a nextUrl, other modes go ahead without one.
	 */
	public void onClick(View v) {
		SearchState.state = 0;
		if (activity.adapter != null && (SearchState.sourceMode!=1 || activity.adapter.header.nextUrl != null)) {
			activity.adapter.notifyDataSetChanged();
			activity.loadingFooter.show();
			// The page count rises before the request is sent.
			activity.adapter.page++;
			if (SearchState.searchType == 0) {
				// Mode 2 sends one request per selected link that has a nextUrl, each with a
				// source label taken from the URL prefix.
				if (SearchState.sourceMode==2) {
					// Continue every source that still has a next page
					for(int i_=0; i_< activity.adapter.selected.size(); i_++){
						if (((PageLinks) activity.adapter.selected.get(i_)).nextUrl != null) {
							// A prefix that matches none of the checks falls through to the last
							// label.
							String se = ((PageLinks) activity.adapter.selected.get(i_)).nextUrl.startsWith("http://mp3.sogou.com") ? "sougou"
								: ((PageLinks) activity.adapter.selected.get(i_)).nextUrl.startsWith("http://mp3bear.com") ? "mp3bear"
								: ((PageLinks) activity.adapter.selected.get(i_)).nextUrl.startsWith("http://www.xiami.com") ? "xiami"
							    : ((PageLinks) activity.adapter.selected.get(i_)).nextUrl.startsWith("http://cgi.music.soso.com") ? "soso"
								: "dilandau";
							new SearchTask(activity,
									activity.resultHandler, se, activity).execute("2", ((PageLinks) activity.adapter.selected.get(i_)).nextUrl);
						}
					}
					// Clearing afterwards stops the same links from being requested twice.
					activity.adapter.selected.clear();
				} else {
					activity.searchTask = new SearchTask(
							activity,
							activity.resultHandler, null, activity);
					activity.searchTask.execute("2", activity.adapter.header.nextUrl);
				}
			} else if (SearchState.searchType == 1) {
				// searchType 1 sends its results to altResultHandler instead of resultHandler.
				activity.searchTask = new SearchTask(
						activity,
						activity.altResultHandler, null, activity);
				activity.searchTask.execute("2", activity.adapter.header.nextUrl);
			}
		}
	}
}
