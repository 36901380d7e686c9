package org.drarorex.fenvarel.search;

/**
 * playStream gets the url, title, artist and album, and the last three may be null.
 */
public abstract interface DownloadCallback
{
  public abstract void onLoadStarted();

  public abstract void onLoadFinished(boolean failed);

  public abstract void playStream(String... values);
}
