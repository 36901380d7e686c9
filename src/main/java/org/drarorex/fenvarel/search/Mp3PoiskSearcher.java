package org.drarorex.fenvarel.search;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.b.a_2;

/**
 * Always fetches from the network, with no cache and no score bookkeeping.
 */
public class Mp3PoiskSearcher {
    PageLinks pageLinks;
    private Context context;

    public Mp3PoiskSearcher(Context context) {
        this.context = context;
    }

    public Mp3PoiskSearcher() {
    }

    /**
     * 解析结果
     */
    public List search(String url) {
        // Returns the list collected before any exception. pageLinks is replaced on every call.
        List<SearchResult> results = new LinkedList<SearchResult>();

        // 解析的同时，更新上一页和下一页链接
        pageLinks = new PageLinks();

        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");

            con.setDoInput(true);

            InputStream is = null;
            // On a non-200 status is stays null, and the parser below receives null.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = new BufferedInputStream(con.getInputStream(),
                        4096);
            }

            // 解析页面
            org.b.b.e doc = a_2.a(is, "UTF-8", "网址");

            // 解析结果table
            org.b.b.i eleLinks;
            org.b.d.f ele = doc.a("ul.results");
            if (ele != null && ele.size() > 0) {
                org.b.d.f trele = ele.a(0).a("li.song-holder");

                for (org.b.b.i tr : (Iterable<org.b.b.i>) trele) {
                    SearchResult sr = new SearchResult();

                    // 首先解析出歌曲名称和下载链接
                    String title = "";
                    String album = "";
                    String artist = "";
                    String infoText = "";
                    String link;
                    String desc = "";
                    String bitrate = "";

                    // Each li.song-holder is expected to contain both div.controls and
                    // div.track-info.
                    org.b.b.i tds = tr.a("div.controls").a(0);
                    org.b.b.i tds2 = tr.a("div.track-info").a(0);

                    link = tds.a("a.playlink").a(0).c("href");
                    link = link.replace("http://www.mp3poisk.net/download", "http://dl.mp3poisk.net");

                    org.b.b.i tds3 = tds2.a("div.dots").a(0);
                    // Title, artist and album stay "" when their element is absent.
                    if (tds3.a("span.title").size() > 0)
                        title = tds3.a("span.title").a(0).q();
                    if (tds3.a("span.artist").size() > 0)
                        artist = tds3.a("span.artist").a(0).q();

                    if (tds3.a("a[class=album-link no-ajax]").size() > 0)
                        album = tds3.a("a[class=album-link no-ajax]").a(0).q();

                    // 然后填充search result对象
                    sr.album = album;
                    sr.bitrate = (bitrate);

                    sr.artist = (artist);
                    sr.info = infoText;
                    sr.description = (desc);
                    sr.title = title;
                    sr.link = (link);

                    results.add(sr);
                }

                // 更新页跳转链接

                if (doc.a("div.pagination") != null && doc.a("div.pagination").size() > 0)
                    eleLinks = doc.a("div.pagination").a(0);
                else
                    eleLinks = null;

                org.b.b.i ulbElement;
                if (eleLinks != null && eleLinks.a("ul.inline") != null && eleLinks.a("ul.inline").size() > 0)
                    ulbElement = eleLinks.a("ul.inline").a(0);
                else
                    ulbElement = null;

                if (ulbElement != null && ulbElement.a("b") != null && ulbElement.a("b").size() > 0) {
                    // The current page is the number inside the b element. The page count is the
                    // number of li entries.
                    String currentPage = ulbElement.a("b").a(0).q().trim();
                    int pageIndex = Integer.parseInt(currentPage);
                    int pageCount = ulbElement.a("li").size();

                    // nextUrl is set only before the last page, and prevUrl is never set.
                    if (pageIndex < pageCount) {
                        int nextIndex = pageIndex + 1;
                        // Page 1's URL has no page suffix, so "/2" is appended. Later pages swap
                        // the last path segment, e.g. ".../3" becomes ".../4".
                        if (pageIndex == 1)
                            pageLinks.nextUrl = url + "/" + nextIndex;
                        else
                            pageLinks.nextUrl = url.substring(0, url.lastIndexOf("/"))
                                    + "/" + nextIndex;
                    }
                }

                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    public PageLinks getPageLinks(String url) {
        return pageLinks;
    }

}
