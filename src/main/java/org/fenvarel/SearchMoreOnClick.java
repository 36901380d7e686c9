/*
 * Load-more handler for the search results screen. When an adapter exists and the search method
 * allows it, the handler redraws the list, shows the footer, moves to the next page and starts
 * SearchTask instances with mode "2" and a next-page URL. engineType 0 with searchMethod 2 starts
 * one task per selected PageLinks entry. Other methods under engineType 0 use the header's nextUrl
 * and engineScores, and engineType 1 uses engineName.
 */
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
	 * Loads the next page; searchMethod 1 needs a nextUrl, other modes go ahead without one.
	 */
	public void onClick(View v) {
		// The counter is reset even when the guard below skips the request.
		SearchState.finishedSearches = 0;
		if (activity.resultAdapter != null && (SearchState.searchMethod!=1 || activity.resultAdapter.header.nextUrl != null)) {
			activity.resultAdapter.notifyDataSetChanged();
			activity.footerBar.show();
			activity.resultAdapter.page++;
			// If engineType is neither 0 nor 1, the page number has already been incremented but
			// no task is started.
			if (SearchState.engineType == 0) {
				if (SearchState.searchMethod==2) {
					// Continue every source that still has a next page
					for(int i=0; i< activity.resultAdapter.selected.size(); i++){
						if (((PageLinks) activity.resultAdapter.selected.get(i)).nextUrl != null) {
							// The engine label comes from the URL prefix. A URL that matches none
							// of the four listed prefixes is labelled dilandau.
							String engine = ((PageLinks) activity.resultAdapter.selected.get(i)).nextUrl.startsWith("http://mp3.sogou.com") ? "sougou"
								: ((PageLinks) activity.resultAdapter.selected.get(i)).nextUrl.startsWith("http://mp3bear.com") ? "mp3bear"
								: ((PageLinks) activity.resultAdapter.selected.get(i)).nextUrl.startsWith("http://www.xiami.com") ? "xiami"
							    : ((PageLinks) activity.resultAdapter.selected.get(i)).nextUrl.startsWith("http://cgi.music.soso.com") ? "soso"
								: "dilandau";
							// These per-source tasks are not stored in searchTask.
							new SearchTask(activity,
									activity.engineScores, engine, activity).execute("2", ((PageLinks) activity.resultAdapter.selected.get(i)).nextUrl);
						}
					}
					// The selection is emptied once every task has been launched, so the next
					// click starts from an empty selection.
					activity.resultAdapter.selected.clear();
				} else {
					activity.searchTask = new SearchTask(
							activity,
							activity.engineScores, null, activity);
					activity.searchTask.execute("2", activity.resultAdapter.header.nextUrl);
				}
			} else if (SearchState.engineType == 1) {
				// engineType 1 searches the one engine named by engineName.
				activity.searchTask = new SearchTask(
						activity,
						activity.engineName, null, activity);
				activity.searchTask.execute("2", activity.resultAdapter.header.nextUrl);
			}
		}
	}
}
