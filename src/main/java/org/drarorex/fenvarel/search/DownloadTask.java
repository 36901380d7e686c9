/*
 * Resolves a search-result link into a playable stream address on a background thread and hands it
 * to a DownloadCallback on the UI thread. download picks a site-specific resolver from the link's
 * prefix, then publishes one progress value of url, title, artist and album, which
 * onProgressUpdate forwards through notifyDownload to playStream. onPreExecute and onDownloadDone
 * bracket the run with onLoadStarted and onLoadFinished, and cancelling drops the callback so
 * nothing more is delivered.
 */
package org.drarorex.fenvarel.search;

import android.os.AsyncTask;

import java.net.URLEncoder;

import org.drarorex.fenvarel.fetch.Logger;

public class DownloadTask extends AsyncTask<String, String, Integer>
{
  private DownloadCallback callback = null;
  private String title;
  private String artist;
  private String album;

  public DownloadTask(DownloadCallback callback)
  {
    this.callback = callback;
  }

  protected Integer doInBackground(String... params)
  {
    return download(params);
  }

  protected Integer download(String[] params)
  {
    String url = params[0];
    // Metadata is optional: with only a url, title, artist and album stay null; with more, params
    // must hold at least four entries.
    if (params.length > 1) {
      this.title = params[1];
      this.artist = params[2];
      this.album = params[3];
    }
    // the link prefix tells which site the song came from
    String mp3Url;
    if (url.startsWith("http://mp3.sogou.com"))
      mp3Url = new SogouSearch().getSongUrl(url);
    else if (url.startsWith("/"))
      mp3Url = new Mp3BearSearcher().getDownloadUrl("http://mp3bear.com" + url);
    else if (url.startsWith("http://www.xiami.com/"))
      mp3Url = new XiamiSearch().getSongUrl(url);
    else if (url.startsWith("http://stream"))
      mp3Url = new SosoSearch().getSongUrl(url);
    else {
      // Any link without one of the known prefixes lands here, with its CJK runs percent-encoded
      // first.
      mp3Url = new DilandauSearcher().encodeUrl(encodeChineseUrl(url));
    }
    publishProgress(new String[] { mp3Url, this.title, this.artist, this.album });
    return Integer.valueOf(1);
  }

  protected void onPreExecute()
  {
    if (this.callback != null)
      this.callback.onLoadStarted();
  }

  protected void onPostExecute(Integer result)
  {
    onDownloadDone(result);
  }

  protected void onProgressUpdate(String[] result)
  {
    notifyDownload(result);
  }

  protected void notifyDownload(String[] result)
  {
    if (this.callback != null)
      this.callback.playStream(new String[] { result[0], result[1], result[2], result[3] });
  }

  /**
   * download always returns 1, so onLoadFinished always gets false.
   */
  protected void onDownloadDone(Integer result)
  {
    if (this.callback != null)
      this.callback.onLoadFinished(result.intValue() != 1);
  }

  protected void onCancelled()
  {
    this.callback = null;
  }

  /**
   * Percent-encodes only runs of CJK characters and spaces; every other character is copied
   * unchanged. A run is flushed when a non-CJK character ends it or when the string ends, e.g. "x
   * 中b" gives "x%20" + encode("中") + "b". The one-argument URLEncoder.encode uses the platform
   * default charset.
   */
  public static String encodeChineseUrl(String url)
  {
    boolean isChineseChar = false;
    String outStr = "";
    String chineseString = "";
    for (int j = 0; j < url.length(); j++) {
      char temp = url.charAt(j);
      if (DownloadTask.isCjkChar(temp)) {
        isChineseChar = true;
        chineseString = chineseString + temp;
      }
      else if (isChineseChar) {
        if (temp == ' ')
          outStr = outStr + URLEncoder.encode(chineseString) + "%20";
        else
          outStr = outStr + URLEncoder.encode(chineseString) + temp;

        chineseString = "";
        isChineseChar = false;
      }
      else if (temp == ' ') {
        outStr = outStr + "%20";
      } else {
        outStr = outStr + temp;
      }
    }
    if (isChineseChar) {
      outStr = outStr + URLEncoder.encode(chineseString);
    }
    Logger.info("info", "url=" + outStr);
    return outStr;
  }

  private static boolean isCjkChar(char t)
  {
    return ((t >= 19968) && (t <= 40891));
  }
}
