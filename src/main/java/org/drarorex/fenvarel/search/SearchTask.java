/*
 * Runs a song search in the background and streams what it finds to a SearchCallback on the UI
 * thread. search reads the static SearchState flags to pick one of three paths: a fallback walk
 * over the copied sites list, one site named by the site field, or one site named by singleSite.
 * Each path builds a search URL from a keyword or takes a ready URL, asks a site searcher for
 * results, and publishes every SearchResult followed by that searcher's page links.
 * onProgressUpdate routes each value by type, and SearchState.sitePrefix and finishedSearches are
 * shared static state written here.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.drarorex.fenvarel.fetch.Logger;

/**
 * Runs one search off the UI thread. Each progress value is either one SearchResult or one
 * PageLinks. The result is 1 when the search ran and 0 when the search type was not "1" or "2".
 * The static SearchState.searchMethod and engineType choose which branch runs.
 */
public class SearchTask extends AsyncTask<String, Object, Integer> {

	/**
	 * Cleared by onCancelled; every UI-thread hook checks it for null before calling.
	 */
	private SearchCallback callback = null;
	private String singleSite;
	private Context context;
	/**
	 * Consumed from the front by the fallback loop; the site name is each entry's second
	 * '#'-separated field, so "label#xiami" selects xiami.
	 */
	private List sites = new ArrayList();

	/**
	 * Site name for the searchMethod 2 path; only that path reads it.
	 */
	private String site = "";

	/**
	 * Used for single-site searches. singleSite picks the searcher when engineType is 1, and site
	 * picks it when searchMethod is 2. The sites list stays empty.
	 */
	public SearchTask(SearchCallback callback, String singleSite, String site,
			Context context) {
		this.context = context;
		this.callback = callback;
		this.singleSite = singleSite;
		this.site = site;
	}

	/**
	 * Used for the fallback search over several sites. The entries are copied, so removing sites
	 * during the search never changes the caller's list. A concurrent search passes no list.
	 */
	public SearchTask(SearchCallback callback, List sitesList, String site,
			Context context) {
		this.context = context;
		this.callback = callback;
		// A null list leaves sites empty, so the fallback loop exits at once.
		if (sitesList != null) for (String s : (List<String>) sitesList) {
			sites.add(s);
		}
		this.site = site;
	}

	protected Integer doInBackground(String... params) {
		return search(params);
	}

	/**
	 * Runs on the background thread; every value it publishes reaches onProgressUpdate later, in
	 * publish order.
	 */
	protected Integer search(String... params) {
		// params[0] is the type: "1" means params[1] is a keyword to turn into a search URL, "2"
		// means params[1] is already a URL, such as a next-page link. Any other type returns 0
		// once a site branch is reached; if no branch is reached the task still returns 1.
		String type = params[0];
		if (SearchState.searchMethod == 1) {
			Logger.error("haha===>", type);
		}
		try {
			Logger.error("hehe===>", type);
			Logger.error("list.size", "" + sites.size());
			if (SearchState.searchMethod == 1 && SearchState.engineType == 0) {
				// Each site tried by the loop gets its <site>_search_count key in the "score"
				// preferences set to 1, not incremented, before its search runs.
				SharedPreferences settings = context.getSharedPreferences(
						"score", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// try the configured sites in order until one of them returns results
				while (sites.size() > 0) {
					// This local shadows the site field, so the searchMethod 2 path below still
					// sees the constructor value. The loop ends on the first site with results or
					// when the list is empty, and only the five named branches remove an entry.
					String site = ((String) sites.get(0)).split("#")[1];
					String searchedUrl;
					List searchResult;
					if ("xiami".equals(site)) {

						// sitePrefix is static, so the last site tried wins; four of the five
						// values here are the same prefixes DownloadTask.download tests.
						SearchState.sitePrefix = "http://www.xiami.com/";
						editor.putInt("xiami_search_count", 1);
						editor.commit();

						if (type.equals("1")) {
							searchedUrl = SearchUrls.xiamiUrl(params[1]);
						} else if (type.equals("2")) {
							searchedUrl = params[1];
						} else {
							// Returning here leaves the count key already committed and skips
							// every remaining site.
							return 0;
						}
						XiamiSearch xiamiSearch = new XiamiSearch(context);
						searchResult = xiamiSearch.search(searchedUrl);
						
						// An empty list removes this site and retries with the next entry;
						// otherwise each SearchResult is published, then one page-links value, and
						// the loop stops.
						if (searchResult.size() == 0) {
							sites.remove(0);
						} else {
							for (SearchResult result : (List<SearchResult>) searchResult) {
								publishProgress(result);
							}
							publishProgress(xiamiSearch
									.getPageInfo(searchedUrl));
							break;
						}
					} else if ("dilandau".equals(site)) {

						SearchState.sitePrefix = "dilandau";
						editor.putInt("dilandau_search_count", 1);
						editor.commit();

						if (type.equals("1")) {
							searchedUrl = SearchUrls.dilandauUrl(params[1]);
						} else if (type.equals("2")) {
							searchedUrl = params[1];
						} else {
							return 0;
						}
						DilandauSearcher dilandauSearcher = new DilandauSearcher(
								context);
						searchResult = dilandauSearcher.search(searchedUrl);
						if (searchResult.size() == 0) {
							sites.remove(0);
						} else {
							for (SearchResult result : (List<SearchResult>) searchResult) {
								publishProgress(result);
							}
							publishProgress(dilandauSearcher
									.getPageLinks(searchedUrl));
							break;
						}
					} else if ("mp3bear".equals(site)) {

						SearchState.sitePrefix = "/";
						editor.putInt("mp3bear_search_count", 1);
						editor.commit();

						if (type.equals("1")) {
							searchedUrl = SearchUrls.mp3bearUrl(params[1]);
						} else if (type.equals("2")) {
							searchedUrl = params[1];
						} else {
							return 0;
						}
						Mp3BearSearcher mp3bearSearcher = new Mp3BearSearcher(
								context);
						searchResult = mp3bearSearcher.search(searchedUrl);
						if (searchResult.size() == 0) {
							sites.remove(0);
						} else {
							for (SearchResult result : (List<SearchResult>) searchResult) {
								publishProgress(result);
							}
							publishProgress(mp3bearSearcher
									.getPageLinks(searchedUrl));
							break;
						}
					} else if ("sougou".equals(site)) {

						SearchState.sitePrefix = "http://mp3.sogou.com";
						editor.putInt("sougou_search_count", 1);
						editor.commit();

						if (type.equals("1")) {
							searchedUrl = SearchUrls.sogouUrl(params[1]);
						} else if (type.equals("2")) {
							searchedUrl = params[1];
						} else {
							return 0;
						}
						SogouSearch sogouSearch = new SogouSearch(context);
						searchResult = sogouSearch.search(searchedUrl);
						if (searchResult.size() == 0) {
							sites.remove(0);
						} else {
							for (SearchResult result : (List<SearchResult>) searchResult) {
								publishProgress(result);
							}
							publishProgress(sogouSearch
									.getPageInfo(searchedUrl));
							break;
						}
					} else if ("soso".equals(site)) {

						SearchState.sitePrefix = "http://stream";
						editor.putInt("soso_search_count", 1);
						editor.commit();

						if (type.equals("1")) {
							searchedUrl = SearchUrls.sosoUrl(params[1]);
						} else if (type.equals("2")) {
							searchedUrl = params[1];
						} else {
							return 0;
						}

						SosoSearch sosoSearch = new SosoSearch(context);
						searchResult = sosoSearch.search(searchedUrl);
						if (searchResult.size() == 0) {
							sites.remove(0);
						} else {
							for (SearchResult result : (List<SearchResult>) searchResult) {
								publishProgress(result);
							}
							publishProgress(sosoSearch
									.getPageInfo(searchedUrl));
							break;
						}
					}

				}
			}

			// Not an else of the branch above: with searchMethod 1 and engineType 0 this test and
			// the engineType 1 test both fail, so only the loop runs. Here the site field picks
			// one searcher, nothing is removed or retried, sitePrefix and the score keys are left
			// alone, and page links are published even for an empty result list.
			if ((SearchState.searchMethod == 2 && SearchState.engineType == 0)) {
				String searchUrl;
				if ("xiami".equals(site)) {
					if (type.equals("1")) {
						searchUrl = SearchUrls.xiamiUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					XiamiSearch xiamiSearch = new XiamiSearch(context);
					List searchResult = xiamiSearch.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(xiamiSearch.getPageInfo(searchUrl));

				} else if ("dilandau".equals(site)) {

					if (type.equals("1")) {
						searchUrl = SearchUrls.dilandauUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					DilandauSearcher dilandauSearcher = new DilandauSearcher(
							context);
					List searchResult = dilandauSearcher.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(dilandauSearcher.getPageLinks(searchUrl));
				} else if ("mp3bear".equals(site)) {
					if (type.equals("1")) {
						searchUrl = SearchUrls.mp3bearUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					Mp3BearSearcher mp3bearSearcher = new Mp3BearSearcher(
							context);
					List searchResult = mp3bearSearcher.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(mp3bearSearcher.getPageLinks(searchUrl));
				} else if ("sougou".equals(site)) {

					if (type.equals("1")) {
						searchUrl = SearchUrls.sogouUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					SogouSearch sogouSearch = new SogouSearch(context);
					List searchResult = sogouSearch.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(sogouSearch.getPageInfo(searchUrl));
				} else if ("soso".equals(site)) {

					if (type.equals("1")) {
						searchUrl = SearchUrls.sosoUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					SosoSearch sosoSearch = new SosoSearch(context);
					List searchResult = sosoSearch.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(sosoSearch.getPageInfo(searchUrl));
				}
			} else if (SearchState.engineType == 1) {
				String searchUrl;
				if ("xiami".equals(singleSite)) {

					SearchState.sitePrefix = "http://www.xiami.com/";

					if (type.equals("1")) {
						searchUrl = SearchUrls.xiamiUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					XiamiSearch xiamiSearch = new XiamiSearch(context);
					List searchResult = xiamiSearch.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(xiamiSearch.getPageInfo(searchUrl));

				} else if ("dilandau".equals(singleSite)) {

					SearchState.sitePrefix = "dilandau";

					if (type.equals("1")) {
						searchUrl = SearchUrls.dilandauUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					DilandauSearcher dilandauSearcher = new DilandauSearcher(
							context);
					List searchResult = dilandauSearcher.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(dilandauSearcher.getPageLinks(searchUrl));
				} else if ("mp3bear".equals(singleSite)) {

					SearchState.sitePrefix = "/";

					if (type.equals("1")) {
						searchUrl = SearchUrls.mp3bearUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					Mp3BearSearcher mp3bearSearcher = new Mp3BearSearcher(
							context);
					List searchResult = mp3bearSearcher.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(mp3bearSearcher.getPageLinks(searchUrl));
				} else if ("sougou".equals(singleSite)) {

					SearchState.sitePrefix = "http://mp3.sogou.com";

					if (type.equals("1")) {
						searchUrl = SearchUrls.sogouUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					SogouSearch sogouSearch = new SogouSearch(context);
					List searchResult = sogouSearch.search(searchUrl);
					for (SearchResult result : (List<SearchResult>) searchResult) {
						publishProgress(result);
					}
					publishProgress(sogouSearch.getPageInfo(searchUrl));
				} else if ("soso".equals(singleSite)) {

					SearchState.sitePrefix = "http://stream";

					if (type.equals("1")) {
						searchUrl = SearchUrls.sosoUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					SosoSearch sosoSearch = new SosoSearch(context);
					List searchResult = sosoSearch.search(searchUrl);
					for (SearchResult s : (List<SearchResult>) searchResult) {
						publishProgress(s);
					}
					publishProgress(sosoSearch.getPageInfo(searchUrl));
				} else if ("mp3poisk".equals(singleSite)) {

					SearchState.sitePrefix = "http://www.mp3poisk.net";

					if (type.equals("1")) {
						searchUrl = SearchUrls.mp3poiskUrl(params[1]);
					} else if (type.equals("2")) {
						searchUrl = params[1];
					} else {
						return 0;
					}
					Mp3PoiskSearcher mp3poiskSearcher = new Mp3PoiskSearcher(
							context);
					List searchResult = mp3poiskSearcher
							.search(searchUrl);
					// The update clause of the for loop publishes each result; the body is empty.
					for (Iterator iterator = searchResult.iterator(); iterator
							.hasNext(); publishProgress(iterator.next())) {
					}
					publishProgress(mp3poiskSearcher.getPageLinks(searchUrl));
				}
			}
		} catch (Exception ex) {
			// An exception from a searcher is only printed, so the task still returns 1 and the
			// callback gets onSearchFinished(false) after whatever was already published.
			ex.printStackTrace();
		}
		return 1;
	}

	protected void onPreExecute() {
		if (callback != null) {
			callback.onSearchStart();
		}
	}

	protected void onPostExecute(Integer result) {
		onSearchDone(result);
	}

	/**
	 * Each publishProgress call carries one value, so only result[0] is read; a null value matches
	 * neither type and is dropped.
	 */
	protected void onProgressUpdate(Object... result) {
		if (callback != null) {
			if (SearchResult.class.isInstance(result[0]))
				callback.onResultFound((SearchResult) result[0]);
			else if (PageLinks.class.isInstance(result[0])) {
				callback.onPageLinks((PageLinks) result[0]);
			}
		}

	}

	protected void onSearchDone(Integer result) {
		// This counts every task that completes, even one whose callback is gone. onSearchFinished gets
		// true only for a result of 0.
		SearchState.finishedSearches += 1;
		if (callback != null)
			callback.onSearchFinished(result.intValue() != 1);
	}

	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancellation, so finishedSearches is
		// not incremented; clearing the callback also silences progress updates still queued.
		callback = null;
	}
}
