/*
 * Next-page button for the score-based search. When the latest page links carry a next URL, it
 * hides the footer and increments the adapter's page number. It then runs one SearchTask in mode
 * "2" with that URL and the same key list. Otherwise it only resets finishedSearches.
 */
package org.fenvarel;

import android.view.View;

import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

class SearchMoreListener implements View.OnClickListener {
	final SearchFragment owner;

	SearchMoreListener(SearchFragment searchFragment) {
		this.owner = searchFragment;
	}

	@Override
	public void onClick(View v) {
		SearchState.finishedSearches = 0;
		if ((this.owner.resultAdapter != null)
				&& (this.owner.resultAdapter.placeholder.nextUrl != null)) {
			this.owner.resultAdapter.notifyDataSetChanged();
			this.owner.footerBar.hide();
			// pageNumber grows before the task runs, so the adapter already sees the new page when
			// the results arrive.
			this.owner.resultAdapter.pageNumber += 1;
			this.owner.currentTask = new SearchTask(this.owner,
					this.owner.searchKeys, null, owner.context);
			this.owner.currentTask.execute(new String[] { "2",
					this.owner.resultAdapter.placeholder.nextUrl });
		}
	}
}
