/*
 * Fetches a results page with no caching, timing or scoring. It turns each li.song-holder in the
 * first ul.results into a SearchResult with title, artist, album and a download link moved onto
 * another host by prefix replacement. The next-page link comes from the bold page number in the
 * pagination list; prevUrl is never set. search replaces pageLinks on each call and getPageLinks
 * returns it.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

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
        // Any exception, including a row that lacks a required element, ends the search; the stack
        // trace is printed and the results gathered so far are returned.
        List<SearchResult> results = new LinkedList<SearchResult>();

        // 解析的同时，更新上一页和下一页链接
        pageLinks = new PageLinks();

        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");

            con.setDoInput(true);

            InputStream is = null;
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = new BufferedInputStream(con.getInputStream(),
                        4096);
            }

            // 解析页面
            Document doc = Jsoup.parse(is, "UTF-8", "网址");

            // 解析结果table
            Element eleLinks;
            // With no ul.results the loop, the pagination step and the stream close are skipped
            // and an empty list is returned.
            Elements ele = doc.select("ul.results");
            if (ele != null && ele.size() > 0) {
                Elements trele = ele.get(0).select("li.song-holder");

                for (Element tr : trele) {
                    SearchResult sr = new SearchResult();

                    // 首先解析出歌曲名称和下载链接
                    String title = "";
                    String album = "";
                    String artist = "";
                    String infoText = "";
                    String link;
                    String desc = "";
                    String bitrate = "";

                    // Every song-holder must contain div.controls, div.track-info, a.playlink and
                    // div.dots or get(0) throws; title, artist and album are optional and stay
                    // empty strings.
                    Element controls = tr.select("div.controls").get(0);
                    Element trackInfo = tr.select("div.track-info").get(0);

                    link = controls.select("a.playlink").get(0).attr("href");
                    // Only hrefs with that exact prefix are mapped to the download host; any other
                    // href is kept as is.
                    link = link.replace("http://www.mp3poisk.net/download", "http://dl.mp3poisk.net");

                    Element dots = trackInfo.select("div.dots").get(0);
                    if (dots.select("span.title").size() > 0)
                        title = dots.select("span.title").get(0).text();
                    if (dots.select("span.artist").size() > 0)
                        artist = dots.select("span.artist").get(0).text();

                    // The anchor's class attribute must be exactly "album-link no-ajax", since
                    // [class=...] compares the whole attribute string.
                    if (dots.select("a[class=album-link no-ajax]").size() > 0)
                        album = dots.select("a[class=album-link no-ajax]").get(0).text();

                    // 然后填充search result对象
                    sr.album = album;
                    sr.bitrate = (bitrate);

                    sr.artist = (artist);
                    sr.info = infoText;
                    sr.description = (desc);
                    sr.title = title;
                    sr.firstUrl = (link);

                    results.add(sr);
                }

                // 更新页跳转链接

                if (doc.select("div.pagination") != null && doc.select("div.pagination").size() > 0)
                    eleLinks = doc.select("div.pagination").get(0);
                else
                    eleLinks = null;

                Element ulbElement;
                if (eleLinks != null && eleLinks.select("ul.inline") != null && eleLinks.select("ul.inline").size() > 0)
                    ulbElement = eleLinks.select("ul.inline").get(0);
                else
                    ulbElement = null;

                // The current page is the text of the first <b> in ul.inline and pageCount is the
                // number of li items there; non-numeric text makes parseInt throw.
                if (ulbElement != null && ulbElement.select("b") != null && ulbElement.select("b").size() > 0) {
                    String currentPage = ulbElement.select("b").get(0).text().trim();
                    int pageIndex = Integer.parseInt(currentPage);
                    int pageCount = ulbElement.select("li").size();

                    // On page 1 of 5, url ".../song" becomes ".../song/2"; on page 3 the segment
                    // after the last slash is replaced, so ".../song/3" becomes ".../song/4". On
                    // the last page nextUrl stays null.
                    if (pageIndex < pageCount) {
                        int nextIndex = pageIndex + 1;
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
