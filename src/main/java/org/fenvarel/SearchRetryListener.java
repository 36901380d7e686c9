/*
 * Next-page button that SearchClickListener sets up; it reaches the fragment through owner.owner.
 * It resets finishedSearches, advances the page number and requests the next pages. Concurrent
 * auto search runs one task per collected PageLinks that has a next URL. The other modes run one
 * task for placeholder's next URL. Score-based search goes on only when that URL exists, while the
 * other modes go on without checking it.
 */
package org.fenvarel;

import android.view.View;

import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

class SearchRetryListener implements View.OnClickListener {
	final SearchClickListener owner;

	SearchRetryListener(SearchClickListener searchClickListener) {
		this.owner = searchClickListener;
	}

	@Override
	public void onClick(View v) {
		SearchState.finishedSearches = 0;

		if (this.owner.owner.resultAdapter != null && (
				SearchState.searchMethod != 1
				|| this.owner.owner.resultAdapter.placeholder.nextUrl != null)) {

			this.owner.owner.resultAdapter.notifyDataSetChanged();
			this.owner.owner.footerBar.hide();
			this.owner.owner.resultAdapter.pageNumber += 1;
			if (SearchState.engineType == 0) {
				if (SearchState.searchMethod == 2) {
					// Each entry's engine name comes from matching its next link against four
					// known prefixes; any other prefix counts as dilandau. The new tasks join
					// engineTasks so that onDestroy cancels them.
					for (int i = 0; i < this.owner.owner.resultAdapter.selected
							.size(); i++) {
						if ((((PageLinks) this.owner.owner.resultAdapter.selected
								.get(i)).nextUrl != null)) {
							// the engine is recognised by the host of its next page link
							String engine = ((PageLinks) this.owner.owner.resultAdapter.selected
									.get(i)).nextUrl
									.startsWith("http://mp3.sogou.com") ? "sougou"
									: ((PageLinks) this.owner.owner.resultAdapter.selected
											.get(i)).nextUrl
											.startsWith("http://mp3bear.com") ? "mp3bear"
											: ((PageLinks) this.owner.owner.resultAdapter.selected
													.get(i)).nextUrl
													.startsWith("http://www.xiami.com") ? "xiami"
													: ((PageLinks) this.owner.owner.resultAdapter.selected
															.get(i)).nextUrl
															.startsWith("http://cgi.music.soso.com") ? "soso"
															: "dilandau";
							this.owner.owner.engineTasks.add(new SearchTask(this.owner.owner,
									this.owner.owner.searchKeys, engine,
									this.owner.owner.context).execute(new String[] {
									"2",
									((PageLinks) this.owner.owner.resultAdapter.selected
											.get(i)).nextUrl
									}));
						}
					}
					// Cleared so the same pages are not requested twice; onPageLinks refills it
					// as tasks report.
					this.owner.owner.resultAdapter.selected.clear();
				} else {
					// The score-based and other engineType 0 searches reuse the fragment's key
					// list for the next page.
					this.owner.owner.currentTask = new SearchTask(
							this.owner.owner, this.owner.owner.searchKeys, null, this.owner.owner.context);
					this.owner.owner.currentTask.execute(new String[] { "2",
							this.owner.owner.resultAdapter.placeholder.nextUrl });
				}
			} else if (SearchState.engineType == 1) {
				// engineType 1 passes keywordCache instead of a key list, as startSearch does.
				this.owner.owner.currentTask = new SearchTask(
						this.owner.owner, this.owner.owner.keywordCache, null, this.owner.owner.context);
				this.owner.owner.currentTask.execute(new String[] { "2",
						this.owner.owner.resultAdapter.placeholder.nextUrl });
			}
		}
	}
}
