/*
 * Handles the load-more tap: it checks that a further page exists, hides the footer, bumps the
 * adapter's page counter and starts one or more SearchTask runs with next-page URLs. It reaches
 * the SearchFragment through the SearchButtonListener it was built with, so that listener must
 * already have set the fragment's footerBar and resultAdapter. In searchMethod 2, each selected
 * PageLinks entry starts its own task, which is tracked in engineTasks. Otherwise a single task
 * replaces currentTask.
 */
package org.fenvarel;

import android.view.View;

import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

/**
 * Loads the next page of the current search. Which branch runs depends on SearchState.engineType
 * and SearchState.searchMethod.
 */
class LoadMoreListener implements View.OnClickListener {
	
	final SearchButtonListener searchListener;
	
	 LoadMoreListener(SearchButtonListener searchButtonListener) {
		this.searchListener = searchButtonListener;
	}

	@Override
	public void onClick(View v) {
		// Reset before any early exit, so even a click that loads nothing clears the count of
		// finished searches.
		SearchState.finishedSearches = 0;
		if(searchListener.host.resultAdapter != null)
		{
			// In searchMethod 1 with no next-page link there is nothing more to load, so the click
			// does nothing past resetting finishedSearches.
			if(!(SearchState.searchMethod == 1 && searchListener.host.resultAdapter.placeholder.nextUrl == null))
			{
				searchListener.host.resultAdapter.notifyDataSetChanged();  
				searchListener.host.footerBar.hide();
				// Incremented before any task starts. If engineType is neither 0 nor 1, the
				// counter still moves and the footer is still hidden, but no task is started.
				searchListener.host.resultAdapter.pageNumber++;
				
				if(SearchState.engineType == 0)
				{
					if(SearchState.searchMethod == 2)
					{
						// Entries whose nextUrl is null are skipped, so only sources that still
						// have a further page get a task.
						for(int i= 0;i<searchListener.host.resultAdapter.selected.size();i++)
						{
							if(((PageLinks) searchListener.host.resultAdapter.selected.get(i)).nextUrl != null)
							{
								// pick the engine from the host of the next-page link
								String engine;
								if(((PageLinks) searchListener.host.resultAdapter.selected.get(i)).nextUrl.startsWith("http://mp3.sogou.com"))
								{
									engine = "sougou";
								}
								else if(((PageLinks) searchListener.host.resultAdapter.selected.get(i)).nextUrl.startsWith("http://mp3bear.com"))
								{
									engine = "mp3bear";
								}
								else if(((PageLinks) searchListener.host.resultAdapter.selected.get(i)).nextUrl.startsWith("http://www.xiami.com"))
								{
									engine = "xiami";
								}
								else if(((PageLinks) searchListener.host.resultAdapter.selected.get(i)).nextUrl.startsWith("http://cgi.music.soso.com"))
								{
									engine = "soso";
								}
								else
								{
									// Any prefix not matched above falls through to this engine
									// name.
									engine = "dilandau";
								}
								searchListener.host.engineTasks.add(new SearchTask(searchListener.host,searchListener.host.searchKeys,engine,searchListener.host.context).execute("2",((PageLinks) searchListener.host.resultAdapter.selected.get(i)).nextUrl));
							}
						}
						
						// Cleared after all tasks are queued, so a later click does not resend the
						// same links.
						searchListener.host.resultAdapter.selected.clear();
					}
					else
					{
						// The engine is passed as null here, unlike the per-link branch above,
						// which names one for each URL.
						searchListener.host.currentTask = new SearchTask(searchListener.host,searchListener.host.searchKeys,null,searchListener.host.context);
						searchListener.host.currentTask.execute("2",searchListener.host.resultAdapter.placeholder.nextUrl);
					}
				}
				else if(SearchState.engineType == 1)
				{
					// engineType 1 passes keywordCache where engineType 0 passes searchKeys.
					searchListener.host.currentTask = new SearchTask(searchListener.host,searchListener.host.keywordCache,null,searchListener.host.context);
					searchListener.host.currentTask.execute("2",searchListener.host.resultAdapter.placeholder.nextUrl);
				}
			}
		}
	}

}
