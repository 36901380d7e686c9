package org.drarorex.fenvarel.search;

/**
 * Called on the UI thread. onFinish(true) means the task result was not 1.
 */
public abstract interface SearchCallback
{
  public abstract void onStart();

  public abstract void onResult(SearchResult paramSearchResult);

  public abstract void onFinish(boolean paramBoolean);

  public abstract void onPageLinks(PageLinks paramPageLinks);
}
