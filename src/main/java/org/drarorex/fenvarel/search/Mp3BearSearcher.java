/*
 * Follows the same cache, timing and scoring steps as DilandauSearcher.search, but turns each
 * linked row of the page's first table into a SearchResult. It builds prev and next links itself
 * by rewriting the p= page number in the URL. Parsing, scoring and caching happen only after a 200
 * response. getDownloadUrl fetches a track page and builds a direct audio URL from two ids inside
 * an onclick attribute. pageLinks is replaced on each search and read back by getPageLinks.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.content.SharedPreferences;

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
import org.drarorex.fenvarel.fetch.Logger;

public class Mp3BearSearcher {
    /**
     * Holds the latest search's links; each branch below sets only the sides it matches, so an
     * unset side stays null.
     */
    PageLinks pageLinks;
    private Context context;

    public Mp3BearSearcher(Context context) {
        this.context = context;
    }

    public Mp3BearSearcher() {
    }

    /**
     * On any exception the stack trace is printed and the list built so far is returned; unlike
     * DilandauSearcher, this saves to the cache even when the list is empty.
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
                results = (List) ret[0];
                pageLinks = (PageLinks) ret[1];

            } else {
                // 打开连接
                String encodeurl = url;
                long beginTs = System.currentTimeMillis();

                HttpURLConnection con = (HttpURLConnection) new URL(encodeurl).openConnection();
                con.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");

                con.setDoInput(true);

                InputStream is = null;
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(con.getInputStream(),
                            4096);
                }

                // 记录下载耗时
                long endTs = System.currentTimeMillis();
                SharedPreferences prefs = context.getSharedPreferences("score", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                long time_delta = (endTs - beginTs);
                // Same running totals as the other searcher, kept under the mp3bear_search_* keys.
                if (org.drarorex.fenvarel.search.SearchState.searchMethod == 1) {
                    long time_sum = prefs.getLong("mp3bear_search_time_sum", 0);
                    int count_sum = prefs.getInt("mp3bear_search_count_sum", 0);
                    editor.putLong("mp3bear_search_time_sum", time_sum + time_delta);
                    editor.putInt("mp3bear_search_count_sum", count_sum + 1);
                    editor.commit();
                }

                // A non-200 response leaves is null, so nothing is parsed, scored or cached and
                // the empty list is returned.
                if (is != null) {

                    // 解析页面
                    Document doc = Jsoup.parse(is, "UTF-8", "网址");

                    // Only the first table on the page is used; its first row is removed before
                    // the loop so it never becomes a result.
                    Elements element = doc.select("table").get(0).select("tr");
                    element.remove(0);

                    for (Element liEle : element) {
                        SearchResult sr = new SearchResult();

                        // Each row with at least one anchor gives one result whose title is that
                        // anchor's text and whose firstUrl is its href; the other fields are empty
                        // strings.
                        if (liEle.select("a[href]").size() > 0) {

                            // 首先解析出歌曲名称和下载链接
                            String title = liEle.select("a[href]").get(0).text();

                            String dur = "";
                            String link = (liEle.select("a[href]").size() > 0 ? liEle.select("a[href]").get(0).attr("href") : "");
                            String size = "";
                            String desc = "";
                            String bitrate = "";

                            // 然后填充search result对象
                            sr.album = (dur);
                            sr.bitrate = (bitrate);
                            sr.artist = (size);
                            sr.info = (desc);
                            sr.description = (desc);
                            sr.title = (title);
                            sr.firstUrl = (link);

                            results.add(sr);
                        }
                    }

                    // 更新页跳转链接
                    Elements eleLinks = doc.select("#pagination");

                    int currentpage = 1;
                    // The page number is all text after the last "p=", so p must be the final
                    // parameter: "q=x&p=3" gives 3, while text after the number makes parseInt
                    // throw and the search ends in the catch.
                    if (url.contains("p="))
                        currentpage = Integer.parseInt(url.substring(url.lastIndexOf("p=") + 2));

                    // pages comes from the first #pagination match; a page without one is the only page.
                    int pages = eleLinks.size() > 0 ? eleLinks.get(0).children().size() : 1;
                    Logger.info("pages----->", pages + "");
                    Logger.info("currentpage", currentpage + "");

                    // mp3bear的分页需要用组合url
                    // 要判断当前页码
                    if (currentpage > 1 && currentpage < pages) {
                        pageLinks.prevUrl = url.replace("p=" + currentpage, "p=" + (currentpage - 1));
                        pageLinks.nextUrl = url.replace("p=" + currentpage, "p=" + (currentpage + 1));
                    } else if (currentpage == 1 && pages > 1) {
                        // The parameter is appended rather than replaced; if the URL already ends
                        // in p=1, the new &p=2 becomes the last p= and is the one read on the next
                        // page.
                        pageLinks.nextUrl = url + "&p=" + ++currentpage;
                    } else if (currentpage == 1 && pages == 1) {
                        pageLinks.prevUrl = "";
                        pageLinks.nextUrl = "";
                    } else if (currentpage > 1 && currentpage == pages) {
                        pageLinks.prevUrl = url.replace("p=" + currentpage, "p=" + (currentpage - 1));
                    }

                    is.close();

                    // 根据搜索结果调整评分
                    if (org.drarorex.fenvarel.search.SearchState.searchMethod == 1) {
                        // Scores as in the other searcher, -10 for an empty page and +1 otherwise,
                        // under mp3bear_score, the key ScoreManager uses for URLs starting with
                        // "/".
                        if (results.size() == 0) {
                            editor.putInt("mp3bear_score", prefs.getInt("mp3bear_score", 0) - 10);
                            editor.commit();
                        } else {
                            editor.putInt("mp3bear_score", prefs.getInt("mp3bear_score", 0) + 1);
                            editor.commit();
                        }
                    }

                    // 把结果存入本地缓存，一定时间内不再重新搜索
                    // 缓存的内容也包括本次搜索结果的上一页下一页链接
                    CacheManager.saveCache(results, pageLinks, url, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    public PageLinks getPageLinks(String url) {

        return pageLinks;
    }

    /**
     * Downloads the track page and reads the onclick of the first link in div#t1 under
     * div#tabmenu; returns an empty string for a non-200 response or any failure in the lookup.
     */
    public String getDownloadUrl(final String url) {

        String realUrl = "";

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

            if (is != null) {
                Document doc = Jsoup.parse(is, "UTF-8", "网站");

                String href = doc.select("div#tabmenu").get(0).select("div#t1").get(0)
                        .select("a[href]").get(0).attr("onclick");

                // 从onclick参数中取出两段id
                String id1 = href.substring(href.lastIndexOf(",") + 2, href.lastIndexOf(")") - 1);
                String id2 = href.substring(href.indexOf("(") + 2, href.indexOf(",") - 1);

                realUrl = "http://mp3bear.com/inc/audio.php?id="
                        + id2 + "_" + id1;
                is.close();
                con.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return realUrl;
    }

}
