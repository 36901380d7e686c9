/*
 * Runs one search for a results page URL and turns its HTML into SearchResult objects, using the
 * CacheManager copy when one exists. On a miss it downloads the page and, when
 * SearchState.searchMethod is 1, records the download time and adjusts a score in the "score"
 * preferences. It then parses the glist table and pagination links with jsoup and caches non-empty
 * results with their PageLinks. search refills the pageLinks field, which getPageLinks returns.
 * encodeUrlText builds query text in which only runs of CJK characters are URL-encoded.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.drarorex.fenvarel.fetch.Logger;

public class DilandauSearcher {
    /**
     * Replaced with a new PageLinks at the start of each search, so it holds only the latest
     * call's links; a side with no link on the page stays null.
     */
    PageLinks pageLinks;
    private Context context;

    /**
     * Supplies the cache directory and the "score" preferences that search reads and writes.
     */
    public DilandauSearcher(Context context) {
        this.context = context;
    }

    public DilandauSearcher() {
    }

    /**
     * On any exception the error is logged and the list built so far, possibly empty, is returned.
     * SearchState.fromCache is set to true on a cache hit and is left as it was on a miss.
     */
    public List search(String url) {
        List<SearchResult> results = new LinkedList<SearchResult>();

        // 解析的同时，更新上一页和下一页链接
        pageLinks = new PageLinks();

        try {
            CacheManager.deleteExpiredFiles(context);

            if (CacheManager.isCached(url, context) == true) {
                org.drarorex.fenvarel.search.SearchState.fromCache = true;

                Object[] ret = CacheManager.loadCache(url, context);
                // These casts rely on loadCache's slot order: slot 0 holds the results list, slot
                // 1 the PageLinks.
                results = (List) ret[0];
                pageLinks = (PageLinks) ret[1];
            } else {

                // 打开连接
                long beginTs = System.currentTimeMillis();

                // The measured time covers opening the connection and waiting for the response
                // code, not reading the body, which happens later inside Jsoup.parse.
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");

                con.setDoInput(true);

                InputStream is = null;
                // Only a 200 response gives a stream; for any other code is stays null.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(con.getInputStream(),
                            4096);
                }

                // 记录下载耗时
                long endTs = System.currentTimeMillis();
                SharedPreferences prefs = context.getSharedPreferences("score", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Example: a response that arrives 850 ms after the start adds 850 to
                // dilandau_search_time_sum and 1 to dilandau_search_count_sum, so sum divided by
                // count gives the mean time.
                long time_delta = (endTs - beginTs);
                // Running totals are kept only while searchMethod is 1.
                if (org.drarorex.fenvarel.search.SearchState.searchMethod == 1) {
                    long time_sum = prefs.getLong("dilandau_search_time_sum", 0);
                    int count_sum = prefs.getInt("dilandau_search_count_sum", 0);
                    editor.putLong("dilandau_search_time_sum", time_sum + time_delta);
                    editor.putInt("dilandau_search_count_sum", count_sum + 1);
                    editor.commit();
                }

                // 解析页面
                Document doc = Jsoup.parse(is, "UTF-8", "网址");
                // 解析结果table

                Elements element = doc.select("table.glist").get(0).select("tbody").get(0).select("tr");
                // Requires a table.glist with a tbody, or get(0) throws and the search ends in the
                // catch. The first row is removed so it never becomes a result.
                element.remove(0);

                for (Element trEle : element) {
                    SearchResult sr = new SearchResult();

                    // Rows without a .name cell are skipped; a kept row needs no link, since
                    // firstUrl falls back to an empty string.
                    if (trEle.select(".name").size() > 0) {

                        // 首先解析出歌曲名称和下载链接
                        String title = trEle.select(".name").get(0).text();
                        String dur = "";
                        // The link joins the first url-bearing anchor's href with its url
                        // attribute: href "/dl?" and url "abc" give "/dl?abc".
                        String link = (trEle.select("a[url]").size() > 0 ? trEle.select("a[url]").get(0).attr("href") + trEle.select("a[url]").get(0).attr("url") : "");
                        String size = "";
                        String desc = "";
                        String bitrate = "";

                        // 然后填充search result对象
                        sr.album = dur;
                        // Only title and firstUrl carry page data; album, bitrate, artist, info
                        // and description are all empty strings.
                        sr.bitrate = bitrate;

                        sr.artist = size;
                        sr.info = desc;
                        sr.description = desc;
                        sr.title = title;
                        sr.firstUrl = link;

                        results.add(sr);
                    }
                }

                // 更新页跳转链接
                Element eleLinks = null;
                // Only the first div.pagination is used; its previous_page and next_page anchors
                // hold relative paths, which get the site's host prefixed.
                if (doc.select("div.pagination") != null && doc.select("div.pagination").size() > 0)
                    eleLinks = doc.select("div.pagination").get(0);

                if (eleLinks != null && eleLinks.select("a[class=previous_page]").size() > 0) {
                    String prevLink = eleLinks.select("a[class=previous_page]").get(0).attr("href");
                    prevLink = "http://en.dilandau.eu" + prevLink;
                    pageLinks.prevUrl = prevLink;
                }

                if (eleLinks != null && eleLinks.select("a[class=next_page]").size() > 0) {
                    String nextLink = eleLinks.select("a[class=next_page]").get(0).attr("href");
                    nextLink = "http://en.dilandau.eu" + nextLink;
                    pageLinks.nextUrl = nextLink;
                }

                is.close();

                // 根据搜索结果调整评分
                if (org.drarorex.fenvarel.search.SearchState.searchMethod == 1) {
                    // With searchMethod 1, an empty page costs 10 points and any results gain 1,
                    // so starting from 0, one empty search and three with results leave -7.
                    if (results.size() == 0) {
                        editor.putInt("dilandau_score", prefs.getInt("dilandau_score", 0) - 10);
                        editor.commit();
                    } else {
                        editor.putInt("dilandau_score", prefs.getInt("dilandau_score", 0) + 1);
                        editor.commit();
                    }
                }

                // 把结果存入本地缓存，一定时间内不再重新搜索
                // 缓存的内容也包括本次搜索结果的上一页下一页链接
                if (results != null && results.size() != 0)
                    CacheManager.saveCache(results, pageLinks, url, context);

            }

        } catch (Exception e) {
            Logger.error("BBB", "", e);
        }

        return results;
    }

    /**
     * Returns the links stored by the last search call, or null before the first one.
     */
    public PageLinks getPageLinks(String url) {

        return pageLinks;
    }

    /**
     * Delegates to encodeUrlText, so the same encoding rules apply.
     */
    public String encodeUrl(String url) {
        return encodeUrlText(url);
    }

    /**
     * Collects each run of CJK characters in session and appends it URL-encoded, using the
     * platform default charset, when the run ends. Every other character is copied as is, so "&"
     * or "#" pass through unchanged, except spaces, which become %20. Example: "ab 中文 c" gives
     * "ab%20", then the encoded run followed by "%20", then "c". The result is also logged.
     */
    public static String encodeUrlText(String text) {
        String url = "";

        String session = "";
        boolean isKeyword = false;

        // 只对连续的中文字符做URL编码，空格替换为%20
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            if (isCjkChar(ch)) {
                isKeyword = true;
                session += ch;
            } else {
                // The character that ends a run is appended right after the encoded run, with a
                // space again turned into %20.
                if (isKeyword == true) {

                    if (ch == ' ')
                        url += URLEncoder.encode(session) + "%20";
                    else
                        url += URLEncoder.encode(session) + ch;

                    session = "";
                    isKeyword = false;
                } else {
                    if (ch == ' ')
                        url += "%20";
                    else
                        url += ch;
                }
            }
        }
        // A run that reaches the end of the text is encoded here.
        if (isKeyword == true)
            url += URLEncoder.encode(session);

        Logger.info("info", "url=" + url);

        return url;
    }

    /**
     * True only for chars from U+4E00 to U+9FBB inclusive; characters outside this range,
     * including CJK punctuation, are copied as plain text.
     */
    private static boolean isCjkChar(char ch) {
        if (ch >= 0x4e00 && ch <= 0x9fbb)
            return true;

        return false;
    }

}
