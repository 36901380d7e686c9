package org.drarorex.fenvarel.search;

/**
 * Called on the UI thread. onSearchFinished(true) means the task result was not 1.
 */
public abstract interface SearchCallback
{
  public abstract void onSearchStart();

  public abstract void onResultFound(SearchResult result);

  public abstract void onSearchFinished(boolean failed);

  public abstract void onPageLinks(PageLinks links);
}
