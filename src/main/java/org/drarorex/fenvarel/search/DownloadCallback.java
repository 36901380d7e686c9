package org.drarorex.fenvarel.search;

/**
 * onDownloadReady gets the url, title, artist and album, and the last three may be null.
 */
public abstract interface DownloadCallback
{
  public abstract void onStart();

  public abstract void onFinish(boolean paramBoolean);

  public abstract void onDownloadReady(String... paramArrayOfString);
}
