/*
 * Scrapes one site's HTML results table into SearchResult objects, caches non-empty pages, and
 * later turns a chosen row's stream address into a playable URL. search stores the requested URL
 * in the static lastUrl and the next-page link in pageInfo; getPageInfo returns that pageInfo, so
 * it must follow search on the same instance. getSongUrl, which DownloadTask calls on a fresh
 * instance, refetches lastUrl to pull a key used when rewriting the address, so it relies on an
 * earlier search in the same process.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.drarorex.fenvarel.fetch.Logger;

public class SosoSearch {

	private Context context;

	public static String lastUrl = "";
	String longTailKey = "";

	PageLinks pageInfo;

	public SosoSearch(Context context) {
		this.context = context;
	}

	public SosoSearch() {
	}

	public List<SearchResult> search(String url) {

		// The URL must contain "&p=", as SearchUrls.sosoUrl builds it; tmpUrl is everything before
		// it and is reused for the next-page link. Without it substring throws, which the catches
		// below do not handle.
		String tmpUrl = url.substring(0, url.indexOf("&p="));

		lastUrl = url;
		List<SearchResult> sResults = new LinkedList<SearchResult>();
		pageInfo = new PageLinks();
		try {
			// A cache hit sets SearchState.fromCache and skips the network request, timing and
			// scoring.
			CacheManager.deleteExpiredFiles(context);
			if (CacheManager.isCached(url, context)) {
				SearchState.fromCache = true;
				Object[] results = CacheManager.loadCache(url, context);
				sResults = (List<SearchResult>) results[0];
				pageInfo = (PageLinks) results[1];
			} else {
				Logger.error("reqURL=====>", url);
				long startTime = System.currentTimeMillis();
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(
						url).openConnection();
				urlConnection
						.setRequestProperty("User-Agent",
								"Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
				urlConnection.setDoInput(true);
				InputStream is = null;

				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = new BufferedInputStream(
							urlConnection.getInputStream());
				}
				// The measured time covers connecting and opening the stream, not reading or
				// parsing it.
				long finishTime = System.currentTimeMillis();

				SharedPreferences settings = context.getSharedPreferences(
						"score", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				long timeDiff = finishTime - startTime;

				// Running time and count totals are kept only on the fallback path, searchMethod
				// 1.
				if (SearchState.searchMethod == 1) {
					long beforeTimes = settings.getLong("soso_search_time_sum",
							0);
					int totalCount = settings.getInt("soso_search_count_sum", 0);
					editor.putLong("soso_search_time_sum", beforeTimes
							+ timeDiff);
					editor.putInt("soso_search_count_sum", totalCount + 1);
					editor.commit();
				}
				// A non-200 response leaves is null, so nothing is parsed, scored or cached and an
				// empty list is returned.
				if (is != null) {
					Document doc = Jsoup.parse(is, "GBK", "网址");
					Elements eles = doc.select(".song_box").get(0).select("tr");
					// The first row of the first .song_box table is dropped as a header. Rows
					// without a linked artist in column 1 are skipped; the other columns read are
					// 0 stream text, 2 title, 3 album, 7 link and 10 size.
					eles.remove(0);
					for (Element e : eles) {
						SearchResult sResult = new SearchResult();
						Elements seles = e.select("td");
						String songName = "";
						if (seles.get(2).select("a[href]").size() > 0) {
							songName = seles.get(2).select("a[href]").get(0).text();
						}
						String singer = "";
						String mSongURL = "";
						if (seles.get(1).select("a[href]").size() > 0) {
							singer = seles.get(1).select("a[href]").get(0).text();
							String album = "";
							if (seles.get(3).select("a[href]").size() > 0) {
								album = seles.get(3).select("a[href]").get(0).text();
							}
							String proburl = seles.get(0).text();

							if (proburl.indexOf("http:") != -1
									&& proburl.indexOf(";") != -1) {
								mSongURL = (seles.get(0).text()
										.substring(seles.get(0).text()
												.indexOf("http:")));

								mSongURL = (mSongURL.substring(mSongURL
										.indexOf("http:"), mSongURL
										.indexOf(";")));
							}

							Logger.error("mSongURL=============>>>>>>>>",
									mSongURL);
							String linkUrl = "http://mp3.sogou.com"
									+ seles.get(7).select("a[href]").attr("href");
							String albumHref = seles.get(3).select("a[href]").attr("href");
							String size = seles.get(10).text();
							sResult.album = album;
							sResult.extra = albumHref;
							sResult.title = songName;
							sResult.link = linkUrl;
							sResult.size = size;
							sResult.artist = singer;
							sResult.firstUrl = mSongURL;
							sResults.add(sResult);
						}
					}

					Elements pages = doc.select(".page");
					Logger.error("pagination.size==>", "" + pages.size());
					Logger.error("\u6688==\u300b", ""
							+ pages.eq(0).select(".bt_songlist_next").size());

					// A page without .page (a single page of results) has no next page.
					if (pages.eq(0).select(".bt_songlist_next").size() > 0) {
						// For a URL ending "&p=2" this gives pageNum 2 and nextUrl tmpUrl +
						// "&p=3".
						String tc = url.substring(url.indexOf("&p="));
						int pageNum = Integer.parseInt(tc.replace("&p=", ""));
						pageInfo.nextUrl = (tmpUrl + "&p=" + (1 + pageNum));
					}

					is.close();

					if (SearchState.searchMethod == 1) {
						// On the fallback path an empty page costs the site 10 points and a
						// non-empty one earns 1.
						if (sResults.size() == 0) {
							editor.putInt("soso_score", settings.getInt(
									"soso_score", 0) - 10);
							editor.commit();
						} else {
							editor.putInt("soso_score", settings.getInt(
									"soso_score", 0) + 1);
							editor.commit();
						}
					}

					if ((sResults != null) && (sResults.size() != 0)) {
						CacheManager.saveCache(sResults, pageInfo, url, context);
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sResults;
	}

	/**
	 * The url argument is not used.
	 */
	public PageLinks getPageInfo(String url) {
		return pageInfo;
	}

	public String getSongUrl(String tempUrl) {
		try {
			String html = PageFetcher.fetchPage(lastUrl);
			// Greedy: the group runs to the last quote on the line. If the fetch fails or nothing
			// matches, longTailKey keeps its earlier value, empty at first.
			Pattern p = Pattern.compile("var LongTailKey = \"(.*)\"");
			Matcher m = p.matcher(html);
			if (m.find()) {
				longTailKey = m.group(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String mUrl = "";
		if (tempUrl.endsWith("mp3")) {
			int startIndex = tempUrl.indexOf("http://");
			if (startIndex >= 0) {
				mUrl = tempUrl.substring(startIndex);
				Pattern pa = Pattern
						.compile("http://.*?.music.qzone.qq.com/[1-9]/.*?.mp3");
				Matcher m = pa.matcher(mUrl);
				if (m.find()) {
					mUrl = mUrl + "?t=" + longTailKey + "&fromtag=10";
				}
			}
		} else if (tempUrl.endsWith(".wma")) {
			int startIndex = tempUrl.indexOf("http://");

			if (startIndex == 0) {
				mUrl = tempUrl.substring(startIndex);

				Logger.error("mUrl=====>>>1", mUrl);

				if (mUrl.indexOf("qqmusic.qq.com") > 0) {
					Pattern p = Pattern
							.compile("http://stream(\\d{1,2}).qqmusic.qq.com/(\\d{1})(\\d{1})(\\d+).wma");
					Matcher mt = p.matcher(mUrl);

					if (mt.find()) {
						// The stream number gains 10 and the file becomes .mp3: stream5 with
						// 12345.wma becomes stream15 with 30345.mp3, since leading digits 1 then 2
						// become 30; otherwise the first two digits swap, so 34567.wma becomes
						// 43567.mp3.
						int streamNumber = Integer.parseInt(mt.group(1)) + 10;
						if ((mt.group(2).equals("1"))
								&& (mt.group(3).equals("2"))) {
							mUrl = "http://stream" + streamNumber + ".qqmusic.qq.com/30"
									+ mt.group(4) + ".mp3";
						} else {
							mUrl = "http://stream" + streamNumber + ".qqmusic.qq.com/"
									+ mt.group(3) + mt.group(2) + mt.group(4)
									+ ".mp3";
						}
					}

				}

				Logger.error("mUrl=====>>>2", mUrl);
			}
		}
		Logger.error("huiqudadota", mUrl);
		return mUrl;
	}

}
