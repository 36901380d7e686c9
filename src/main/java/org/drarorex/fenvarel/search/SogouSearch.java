/*
 * Searches a music site by fetching a results page, scraping song rows and previous/next page
 * links with jsoup, and returning them as SearchResult objects. A static initializer runs once,
 * when the class loads. It fetches the site's home page to capture the SSUID and SUV cookie
 * values, which search and getSongUrl then send with their requests. search consults CacheManager
 * first and goes to the network only on a miss. It stores the page links in pageInfo, which
 * getPageInfo hands back, so getPageInfo reflects the most recent search call. When
 * SearchState.searchMethod is 1, each network search also adds to response-time totals and a score
 * in the "score" SharedPreferences.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.drarorex.fenvarel.fetch.Logger;

/**
 *
 * 搜索音乐类（搜狗音乐搜索）
 *
 * 使用到的包
 * 1、Java 网络连接包
 * 2、jsoup HTML 页面解析包
 *
 *
 * */
public class SogouSearch {

	//页面跳转信息（上一页、下一页链接）
	PageLinks pageInfo;

	/**
	 * Shared by every instance; they stay null if the home page sends no matching cookie or the
	 * request fails.
	 */
	private static String ssuid,suv;
	private Context context;

	// 访问首页，从响应头中取出 SSUID 和 SUV 两个 Cookie 值
	static {

		HttpURLConnection wapCon;
		try {
			wapCon = (HttpURLConnection) new URL("http://mp3.sogou.com/")
					.openConnection();

			wapCon.setRequestProperty("Accept",
					"text/html, application/xhtml+xml, */*");
			wapCon.setRequestProperty("Accept-Language", "zh-CN");
			wapCon.setRequestProperty("User-Agent",
					"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
			wapCon.setDoInput(true);

			// Reads response headers by index, and getHeaderField opens the connection. An index
			// past the last header yields null, so cookie.startsWith throws and the catch below
			// ends the scan, keeping any values already found.
			for (int i = 0; i < 10; i++) {

				String cookie = wapCon.getHeaderField(i);

				if (cookie.startsWith("SSUID=")) {
					int textlen = cookie.indexOf(";");
					if (textlen > 0) {
						// Skips the six-character "SSUID=" prefix and keeps the text up to the
						// first semicolon: "SSUID=ab12; path=/" gives "ab12". A cookie with no
						// semicolon is ignored.
						ssuid = cookie.substring(6, textlen);

					}
				} else if (cookie.startsWith("SUV=")) {
					int textlen = cookie.indexOf(";");
					if (textlen > 0) {
						// Same extraction, using the four-character "SUV=" prefix.
						suv = cookie.substring(4, textlen);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * search needs this constructor because it passes context to CacheManager and
	 * SharedPreferences; the no-argument constructor leaves context null.
	 */
	public SogouSearch(Context context){
		this.context= context;

	}
	public SogouSearch() {

	}

	/** 搜索音乐 */
	public List search(String reqURL) {
		List<SearchResult> result = new LinkedList<SearchResult>(); // 搜索结果列表，用存放解析的页面内容
		// Replaced on every call, so getPageInfo never returns links left over from an earlier
		// search.
		pageInfo = new PageLinks();
		InputStream is = null;
		BufferedInputStream wapBis = null;

		try{

			CacheManager.deleteExpiredFiles(context);

			// On a hit, the cached array holds the result list at index 0 and the PageLinks at
			// index 1. SearchState.fromCache is set, and no request, timing or score update
			// follows.
			if(CacheManager.isCached(reqURL,context)){

				SearchState.fromCache = true;
				Object[] object = CacheManager.loadCache(reqURL,context);
				result = (List<SearchResult >) object[0];
				pageInfo = (PageLinks) object[1];
			}else{

				Logger.error("reqURL=====>",reqURL);
				// time1 and time2 bracket only the connection and getResponseCode, not the parsing
				// further down.
				long time1 = System.currentTimeMillis();
				URL reqUrl = new URL(reqURL);
				HttpURLConnection wapCon = (HttpURLConnection) reqUrl
						.openConnection();
				wapCon.setRequestProperty(
						"User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
				wapCon.setRequestProperty("Cookie", "SSUID=" + ssuid + "; SUV="
						+ suv);
				wapCon.setDoInput(true);

				// On any status other than 200, wapBis stays null. The timing is still recorded,
				// but nothing is parsed, scored or cached, and an empty list is returned.
				if (wapCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = wapCon.getInputStream();
					wapBis = new BufferedInputStream(is);

				}

				long time2 = System.currentTimeMillis();

				SharedPreferences preferences = context.getSharedPreferences("score",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();

				long time_temp = time2-time1;

				if(SearchState.searchMethod==1){
				long sougou_search_time = preferences.getLong("sougou_search_time_sum",0);
				int sougou_search_count = preferences.getInt("sougou_search_count_sum",0);

				// Stores running totals, not an average: earlier sums of 1200 ms over 3 searches
				// plus a 400 ms request make the keys 1600 and 4.
				editor.putLong("sougou_search_time_sum", sougou_search_time+time_temp);
				editor.putInt("sougou_search_count_sum", sougou_search_count+1);

				editor.commit();
				}
				if (wapBis != null) {
					// 使用jsoup解析和获取搜索结果
					Document doc;
					// Decodes the results page as GBK.
					doc = Jsoup.parse(wapBis, "GBK", "网址");
					// 根据自己外部内部样式 获得查询结果
					Elements elements = doc.select("#songlist").eq(0)
							.select("tr");
					// The first row holds column headings, not a song. A page without #songlist
					// (no match) has no rows.
					if (elements.size() > 0)
						elements.remove(0); // 移除首行
					for (Element element : elements) {
						SearchResult sr = new SearchResult();
						String songName = "";
						String singer = "";
						String albumName = "";
						String songURL = "";

						Elements tds = element.select("td");
						// Each row is read by cell position: 1 is the song name, 2 the singer, 3
						// the album, 6 the play handler, 7 the song page and 8 the duration.
						if (tds.get(2).select("a[href]").size() > 0) {
							singer = tds.get(2).select("a[href]").get(0)
									.text();
						}
						if (tds.get(1).select("a[href]").size() > 0) {
							songName = tds.get(1).select("a[href]").get(0)
									.text();
							Logger.error("mSong=======>>",songName);
						} else {
							// A row without a linked song name is not added as a result.
							continue;
						}
						if (tds.get(3).select("a[href]").size() > 0) {
							albumName = tds.get(3).select("a[href]").get(0)
									.text();
						}
						String url = "";
						if (tds.get(6).select("a[href]").size() > 0) {
							url = tds.get(6).select("a[href]").get(0)
									.attr("onclick");
						} else {
							url = "";
						}

						if (url.length() > 0
								&& url.indexOf("'") != -1
								&& url.indexOf(",") != -1) {
							songURL = "http://mp3.sogou.com"
									+ url.substring(
											url.indexOf("'"),
											url.indexOf(","))
											.replaceAll("'", "");
						}

						Logger.error("mSongURL=============>>>>>>>>",songURL);
						// Elements.attr returns the href of the first matching element, or an
						// empty string, which leaves just the host.
						String linkURL = "http://mp3.sogou.com"
								+ tds.get(7).select("a[href]").attr("href");
						String albumHref = tds.get(3).select("a[href]").attr("href");
						String songTime = tds.get(8).text();
						sr.album = albumName; // 设置专辑
						sr.extra = albumHref; // 设置专辑链接
						sr.artist = singer; // 设置歌手
						sr.link = linkURL; // 设置链接
						// size carries the duration text from cell 8.
						sr.size = songTime; // 设置时间信息

						sr.title = songName;// 设置歌名信息
						sr.firstUrl = songURL; // 设置歌曲下载连接信息

						result.add(sr); // 保存到搜索结果列表中
					}

					// 解析搜索结果所在页面的上一页，下一页信息
					Elements pageElements = doc.select(".p");
					// Anchors are found by their uigs attribute inside .p, and each href is
					// appended to the fixed music.so path. A missing anchor leaves that link
					// unset.
					if (pageElements.select(
							"a[uigs=music_page_up]").size() > 0) {
						String temp = pageElements.select(
								"a[uigs=music_page_up]").get(0).attr(
								"href");
						// 上一页连接
						pageInfo.prevUrl = "http://mp3.sogou.com/music.so"
								+ temp;
					}
					if (pageElements.select(
							"a[uigs=music_page_down]").size() > 0) {
						String temp = pageElements.select(
								"a[uigs=music_page_down]").get(0)
								.attr("href");
						// 下一页连接
						pageInfo.nextUrl = "http://mp3.sogou.com/music.so"
								+ temp;
					}
					// 关闭输入流
					wapBis.close();
					/***** 算法的执行效率评分 ********/
					if(SearchState.searchMethod==1){
					// An empty result costs 10 points and a non-empty one gains 1, so one empty
					// search outweighs ten successful ones.
					if (result.size() == 0) {
						editor.putInt("sougou_score",
								preferences.getInt("sougou_score",0)-10);
						editor.commit();
					} else {
						editor.putInt("sougou_score",
								preferences.getInt("sougou_score",0)+1);
						editor.commit();
					}
					}

					//缓存结果，结果为0不被保存
					if(result==null||result.size()==0){

					}else{
						// Only non-empty results are cached, so an empty page is fetched again on
						// the next request.
						CacheManager.saveCache(result, pageInfo, reqURL,context);
					}

				}

			}

		}catch (MalformedURLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// 返回搜索结果
		return result;
	}

	/** 函数返回目标页上一页，下一页的页面连接 */
	public PageLinks getPageInfo(String url) {
		// The url argument is ignored. This returns the pageInfo from the latest search call, or
		// null if search has not run yet.
		return pageInfo;
	}

	/**
	 * 读取歌曲页面，返回其中 .linkbox 下第一个链接的地址
	 *
	 * */
	public String getSongUrl(String sURL) {

		HttpURLConnection wapCon;
		BufferedInputStream wapBis = null;
		InputStream is = null;
		String url = "";
		try {
			URL urlURL = new URL(sURL);
			wapCon = (HttpURLConnection) urlURL.openConnection();
			wapCon.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
			wapCon.setRequestProperty("Cookie", "SSUID=" + ssuid + "; SUV="
					+ suv);
			wapCon.setDoInput(true);
			if (wapCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = wapCon.getInputStream();
				wapBis = new BufferedInputStream(is, 4 * 1024);
			}

			if (wapBis != null) {

				// Unlike search, this page is decoded as UTF-8.
				Document doc = Jsoup.parse(wapBis, "UTF-8",
						"网址");
				// With no .linkbox element, get(0) throws and the catch below leaves url empty; a
				// non-200 response also returns an empty string.
				Element linkboxElement = doc.select(
						".linkbox").get(0);
				Logger.error("linkbox.size",""+doc.select(
						".linkbox").size());
				url = linkboxElement.select("a").get(
						0).attr("href");
				wapBis.close();
			}else{
				url = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.error("songurl============>>>>",url);
		return url;
	}

}
