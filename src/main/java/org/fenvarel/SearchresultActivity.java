/*
 * Shows music search results in a list. onCreate reads the keyword and engine from the intent and
 * calls search, which checks connectivity. Depending on the static SearchState.engineType and
 * searchMethod, search then starts one SearchTask with a score-ordered engine list, one SearchTask
 * per enabled engine, or one SearchTask for the named engine. The tasks report back through the
 * SearchCallback methods, which add rows to the adapter, reveal the footer's next button and close
 * the progress dialog; in method 1, onSearchFinished also adds a point to the engine with the
 * lowest average search time. Tapping a row stores the selection and opens a choice dialog, and
 * playStream writes a download row when downloadEnabled is set.
 */
package org.fenvarel;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import android.app.AlertDialog;

import org.fenvarel.downloading.DownloadStatus;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.search.DownloadCallback;
import org.drarorex.fenvarel.search.DownloadTask;
import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.ScoreManager;
import org.drarorex.fenvarel.search.SearchCallback;
import org.drarorex.fenvarel.search.SearchResult;
import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Serves as both the search and the download callback, so every task it starts calls back into
 * this instance and reads or writes the same selection and adapter fields.
 */
public class SearchresultActivity extends SherlockListActivity implements
		AdapterView.OnItemClickListener, SearchCallback, DownloadCallback {
	AdBannerManager activityHelper;
	/**
	 * Wraps the banner's ad view and is paused and resumed together with the activity.
	 */
	AdLifecycleController resumeTracker;
	// suppresses the score update in onPause
	static boolean streamStarted = false;
	/**
	 * Setting either this flag or streamStarted is enough to skip the score decrease in
	 * onPause.
	 */
	static boolean downloadStarted = false;

	private static long cacheTimeout = DateUtils.HOUR_IN_MILLIS * 12;// 12小时超时

	private String keyword;
	/**
	 * Set from the first value passed to playStream, whether or not a download row is then
	 * written.
	 */
	private String downloadUrl;
	private int selectedPosition;
	private SearchResult selectedItem;
	/**
	 * Holds the tapped result's firstUrl; when it is null or empty, onPause skips the score
	 * decrease.
	 */
	String selectedKey;
	String selectedAlbum;
	String selectedName;
	String selectedArtist;
	private String selectedSource;
	String selectedUrl;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;

	String engineName = "";
	SearchResultAdapter resultAdapter = null;
	SearchTask searchTask = null;
	DownloadTask downloadTask = null;
	/**
	 * Gates playStream: while false, playStream only records the URL and writes no download row.
	 */
	boolean downloadEnabled = false;

	FooterController footerBar = null;
	/**
	 * Filled only in search method 2 with the engine keys whose flag in the concurrent_engine raw
	 * properties is exactly "true"; onSearchFinished compares finished counts against its size.
	 */
	private List enabledEngines;
	/**
	 * Registered in onStart and unregistered in onStop, so it only receives broadcasts while the
	 * activity is started.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

	/**
	 * onCreate reads both extras back; for engineType 0 the keyword must be non-null, because
	 * search calls keyword.length() on it.
	 */
	public static void start(Context context, String keyword, String engineName) {
		final Intent intent = new Intent(context, SearchresultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("engine", engineName);
		context.startActivity(intent);
	}

	/**
	 * Each entry is "score#engineKey", for example a stored score of 7 gives "7#" followed by the
	 * key; onSearchFinished splits on '#' and takes index 1 as the engine key.
	 */
	List engineScores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult_pager);
		activityHelper = new AdBannerManager(this);
		resumeTracker = new AdLifecycleController(activityHelper.getAdView());
		prefs = PreferenceManager.getDefaultSharedPreferences(SearchresultActivity.this);
		Bundle bundle = getIntent().getExtras();
		keyword = bundle.getString("keyword");
		engineName = bundle.getString("engine");
		// Built once here; onSearchStart shows it and onSearchFinished dismisses it.
		progressDialog = new ProgressDialog(SearchresultActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Loading......");
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		/** Create footer bar controller. */
		footerBar = new FooterController(findViewById(R.id.FooterBar),
				SearchresultActivity.this);
		// Stays hidden until onPageLinks reports a next page or method 2 shows it for a non-empty
		// keyword.
		footerBar.hide();
		// In method 1, search replaces footerBar with a new controller whose next listener is
		// SearchOnClick, so this listener only remains for the other paths.
		footerBar.setNextClickListener(new SearchMoreOnClick(this));
		search(keyword);
		getListView().setOnItemClickListener(this);
		getListView().setSelector(R.drawable.list_selector_holo_dark);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeTracker != null)
			resumeTracker.resume();
	}

	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (resumeTracker != null)
			resumeTracker.pause();
		// onItemClick clears both static flags, so either one set after the latest tap skips the
		// decrease.
		if (streamStarted || downloadStarted)
			return;
		// Scores are only lowered in the score-ordered method 1.
		if (SearchState.searchMethod == 1) {
			if (selectedKey != null && selectedKey.length() != 0)
				new ScoreManager(this).decreaseScore(selectedKey);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Must stay balanced with registerReceiver in onStart; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the task held in searchTask is cancelled; the per-engine tasks started in method 2
		// are not kept in this field.
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}

		// Detaches the adapter so the list view no longer references it.
		setListAdapter(null);
		resultAdapter = null;
	}

	private void search(String keyword) {
		Logger.info("AAA", "into searchkeyword");
		// Reset on each search. failedCount counts method-2 engines whose page had no next link,
		// and while fromCache is true onSearchFinished skips scoring.
		SearchState.failedCount = 0;
		SearchState.fromCache = false;
		// With no connected network only a toast appears; no task starts, so the progress dialog
		// is never shown.
		if (!isNetworkAvailable(this)) {
			Logger.info("AAA", "isNetworkAvailable");
			Toast.makeText(SearchresultActivity.this, "no network",
					Toast.LENGTH_SHORT).show();
		} else if (SearchState.engineType == 0) {

			// Method 2 queries every enabled engine at once, one SearchTask each.
			if (SearchState.searchMethod == 2) {
				Logger.info("AAA", "FlagDeclare.SEARCH_METHOD=2");
				enabledEngines = new ArrayList();
				InputStream in = getResources().openRawResource(
						R.raw.concurrent_engine);
				Properties p = new Properties();
				// A missing key gives null and leaves that engine out. If loading throws, no flag
				// is read, the list stays empty and no task starts.
				try {
					p.load(in);
					String xiamiFlag = p.getProperty("xiami");
					String mp3bearFlag = p.getProperty("mp3bear");
					String dilandauFlag = p.getProperty("dilandau");
					String sougouFlag = p.getProperty("sougou");
					String sosoFlag = p.getProperty("soso");
					if ("true".equals(xiamiFlag)) {
						enabledEngines.add("xiami");
					}
					if ("true".equals(mp3bearFlag)) {
						enabledEngines.add("mp3bear");
					}
					if ("true".equals(dilandauFlag)) {
						enabledEngines.add("dilandau");
					}
					if ("true".equals(sougouFlag)) {
						enabledEngines.add("sougou");
					}
					if ("true".equals(sosoFlag)) {
						enabledEngines.add("soso");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// onSearchFinished compares finishedSearches with enabledEngines.size() to decide when
				// to close the dialog.
				SearchState.finishedSearches = 0;
				SearchState.keyword = keyword;
				// An empty keyword starts nothing and leaves the footer hidden.
				if (keyword.length() >= 1) {
					footerBar.show();
					// An existing adapter is reused with its current rows and no new search; only
					// its activity reference is updated.
					if (resultAdapter == null) {
						resultAdapter = new SearchResultAdapter(
								SearchresultActivity.this);
						setListAdapter(resultAdapter);
						// engineScores is only assigned in the method 1 branch, so it is still
						// null here when search runs from onCreate; SearchTask then keeps an empty list.
						for (int i = 0; i < enabledEngines.size(); i++) {
							new SearchTask(SearchresultActivity.this,
									engineScores, (String) enabledEngines
											.get(i), this).execute("1", keyword);
						}
					} else {
						resultAdapter.activity = SearchresultActivity.this;
						setListAdapter(resultAdapter);
					}
				}
			} else if (SearchState.searchMethod == 1) {
				Logger.info("AAA", "FlagDeclare.SEARCH_METHOD=1");
				SharedPreferences engine = SearchresultActivity.this
						.getSharedPreferences("score", Context.MODE_PRIVATE);
				// 获取分数
				int xiamiScore = engine.getInt("xiami_score", 0);
				int dilandauScore = engine.getInt("dilandau_score", 0);
				int mp3bearScore = engine.getInt("mp3bear_score", 0);
				int sougouScore = engine.getInt("sougou_score", 0);
				int sosoScore = engine.getInt("soso_score", 0);
				// 判断搜索次数
				int xiamiSearchCount = engine.getInt("xiami_search_count", 0);
				int dilandauSearchCount = engine.getInt(
						"dilandau_search_count", 0);
				int mp3bearSearchCount = engine.getInt("mp3bear_search_count",
						0);
				int sougouSearchCount = engine
						.getInt("sougou_search_count", 0);
				int sosoSearchCount = engine.getInt("soso_search_count", 0);
				InputStream in = getResources().openRawResource(R.raw.engine);
				Properties p = new Properties();
				try {
					p.load(in);
					String xiamiFlag = p.getProperty("xiami");
					String mp3bearFlag = p.getProperty("mp3bear");
					String dilandauFlag = p.getProperty("dilandau");
					String sougouFlag = p.getProperty("sougou");
					String sosoFlag = p.getProperty("soso");
					Logger.error("info===>>>>", xiamiFlag + mp3bearFlag
							+ dilandauFlag + sougouFlag + sosoFlag);
					// Each entry joins the engine's stored score to its key with '#'.
					engineScores = new ArrayList();
					// If any enabled engine has a search count of 0, only those untried engines
					// are listed, unsorted; otherwise every enabled engine is listed and sorted
					// with ScoreComparator. For example, with two enabled engines at counts 0 and
					// 4, only the first is listed.
					if ((xiamiSearchCount == 0 && "true".equals(xiamiFlag))
							|| (dilandauSearchCount == 0 && "true"
									.equals(dilandauFlag))
							|| (mp3bearSearchCount == 0 && "true"
									.equals(mp3bearFlag))
							|| (sougouSearchCount == 0 && "true"
									.equals(sougouFlag))
							|| (sosoSearchCount == 0 && "true"
									.equals(sosoFlag))) {
						if ("true".equals(xiamiFlag) && xiamiSearchCount == 0) {
							engineScores.add(xiamiScore + "#xiami");
						}
						if ("true".equals(mp3bearFlag)
								&& mp3bearSearchCount == 0) {
							engineScores.add(mp3bearScore + "#mp3bear");
						}
						if ("true".equals(dilandauFlag)
								&& dilandauSearchCount == 0) {
							engineScores.add(dilandauScore + "#dilandau");
						}
						if ("true".equals(sougouFlag)
								&& sougouSearchCount == 0) {
							engineScores.add(sougouScore + "#sougou");
						}
						if ("true".equals(sosoFlag) && sosoSearchCount == 0) {
							engineScores.add(sosoScore + "#soso");
						}
					} else {
						if ("true".equals(xiamiFlag)) {
							engineScores.add(xiamiScore + "#xiami");
						}
						if ("true".equals(mp3bearFlag)) {
							engineScores.add(mp3bearScore + "#mp3bear");
						}
						if ("true".equals(dilandauFlag)) {
							engineScores.add(dilandauScore + "#dilandau");
						}
						if ("true".equals(sougouFlag)) {
							engineScores.add(sougouScore + "#sougou");
						}
						if ("true".equals(sosoFlag)) {
							engineScores.add(sosoScore + "#soso");
						}
						Collections
								.sort(engineScores, new ScoreComparator(this));
					}
				} catch (IOException e) {
					// When loading throws, engineScores is not reassigned, so the task below
					// receives whatever value it held before.
					e.printStackTrace();
				}
				SearchState.keyword = keyword;
				if (keyword.length() >= 1) {
					// A new controller over the same footer view replaces the one made in
					// onCreate, so later footer calls go through this instance.
					footerBar = new FooterController(findViewById(R.id.FooterBar),
							SearchresultActivity.this);
					footerBar.setNextClickListener(new SearchOnClick(this));
					if (resultAdapter == null) {
						resultAdapter = new SearchResultAdapter(
								SearchresultActivity.this);
						setListAdapter(resultAdapter);
						// One task gets the whole ordered engine list and no single engine name.
						searchTask = new SearchTask(SearchresultActivity.this,
								engineScores, null,this);
						searchTask.execute("1", keyword);
					} else {
						resultAdapter.activity = SearchresultActivity.this;
						setListAdapter(resultAdapter);
					}
				}
			}

		} else if (SearchState.engineType == 1) {
			// Single-engine mode searches only the engine named in the intent. An adapter returned
			// by getLastNonConfigurationInstance is reattached without running a new search.
			resultAdapter = (SearchResultAdapter) getLastNonConfigurationInstance();
			if (resultAdapter == null) {
				resultAdapter = new SearchResultAdapter(SearchresultActivity.this);
				setListAdapter(resultAdapter);
				searchTask = new SearchTask(SearchresultActivity.this,
						engineName, null,this);
				searchTask.execute("1", this.keyword);
			} else {
				resultAdapter.activity = SearchresultActivity.this;
				setListAdapter(resultAdapter);
			}
		}
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (resultAdapter != null) {
			SearchResult result = resultAdapter.getSongAt(position);
			if (result != null) {
				// firstUrl is what onPause scores and what playStream stores as "firsturl".
				selectedKey = result.firstUrl;
				// Both flags are static; clearing them ties onPause's check to this new selection.
				streamStarted = downloadStarted = false;
				selectedPosition = position;
				selectedItem = result;
				selectedName = result.title;
				selectedArtist = result.artist;
				selectedAlbum = result.album;
				selectedSource = result.engine;
				selectedUrl = result.extra;
				// The title is passed through MediaUtils.repairGbk before display, and each menu
				// choice is handled by DownloadChoiceListener with the tapped result.
				new AlertDialog.Builder(this)
						.setTitle(MediaUtils.repairGbk(selectedName))
						.setItems(R.array.SEARCH_MENU,
								new DownloadChoiceListener(this, result))
						.create().show();
			}
		}
	}

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void playStream(String... values) {
		// values holds url, title, artist and album in that order. When downloadEnabled is true,
		// at least four values are required.
		this.downloadUrl = values[0];
		if (downloadEnabled) {
			String title = values[1];
			String artist = values[2];
			String album = values[3];
			// Decoding runs field by field, so an exception partway through leaves the earlier
			// fields decoded and the later ones raw.
			try {
				title = URLDecoder.decode(title, "gb2312");
				artist = URLDecoder.decode(artist, "gb2312");
				album = URLDecoder.decode(album, "gb2312");
			} catch (UnsupportedEncodingException e) {
				// keep the undecoded values
			}
			ContentValues row = new ContentValues();
			row.put("title", title);
			row.put("artist", artist);
			row.put("album", album);
			row.put("control", Integer.valueOf(0));
			row.put("uri", this.downloadUrl);
			row.put("mimetype", "audio/mp3");
			// Reads selectedItem, so onItemClick must have run first; otherwise selectedItem is
			// null here.
			row.put("firsturl", selectedItem.firstUrl);
			// The thread-count preference is stored as a string with default "2"; a non-numeric
			// value makes parseInt throw NumberFormatException.
			row.put("remsubtask", Integer.valueOf(Integer.parseInt(prefs
					.getString("threadnum", "2"))));
			// Title "A" with artist "B" gives hint "A-B"; a null or empty artist leaves only the
			// title.
			if (artist != null && !"".equals(artist)) {
				row.put("hint", title + "-" + artist);
			} else {
				row.put("hint", title);
			}
			// A null URI from the provider insert means the row was not stored.
			if (getContentResolver().insert(DownloadStatus.CONTENT_URI, row) == null) {
				Toast.makeText(this, R.string.ERR_DATABASE_FAILURE,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.INFO_DOWNLOAD_STARTED,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onLoadFinished(boolean failed) {
	}

	@Override
	public void onSearchStart() {
		progressDialog.show();
		footerBar.hide();
	}

	@Override
	public void onResultFound(SearchResult result) {
		if (resultAdapter != null) {
			resultAdapter.addSong(result);
		}
	}

	@Override
	public void onPageLinks(PageLinks links) {
		// A page with a next link reveals the footer's next button.
		if (links.nextUrl != null) {
			footerBar.showNextButton();
			footerBar.show();
		}
		if (resultAdapter != null) {
			resultAdapter.header = links;
			// In method 2, pages with a next link are kept in selected, and an engine whose
			// page has no next link counts as finished.
			if (SearchState.searchMethod == 2) {
				if (links.nextUrl != null) {
					resultAdapter.selected.add(links);
				} else {
					SearchState.failedCount++;
				}
			}
		}
	}

	@Override
	public void onSearchFinished(boolean failed) {
		// Single-engine mode runs one task, so its first finish closes the dialog.
		if (SearchState.engineType == 1) {
			progressDialog.dismiss();
		} else {
			// searchMethod 1 is tested first, so enabledEngines (set only for method 2) is not
			// read. For example, with 5 engines and 2 finished, the dialog closes when
			// finishedSearches is 3 or 5.
			if (SearchState.searchMethod == 1
					|| SearchState.finishedSearches == enabledEngines.size()
							- SearchState.failedCount
					|| SearchState.finishedSearches == enabledEngines.size()) {
				progressDialog.dismiss();
			}
			// reward the engine with the lowest average search time
			if (SearchState.searchMethod == 1 && !SearchState.fromCache
					&& SearchState.engineType == 0) {
				SharedPreferences engine = getSharedPreferences("score",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = engine.edit();
				List averageTimes = new ArrayList();
				boolean allTimed = true;
				// For an entry "7#key" the name is "key". The average is integer division, for
				// example a time sum of 2500 over 2 searches gives 1250.
				for (int i = 0; i < engineScores.size(); i++) {
					String name = ((String) engineScores.get(i)).split("#")[1];
					long timeSum = engine.getLong(name + "_search_time_sum", 0L);
					int countSum = engine.getInt(name + "_search_count_sum", 0);
					// A single engine without timing data stops the whole reward, so no score
					// changes until every listed engine has both sums.
					if (timeSum == 0L || countSum == 0) {
						allTimed = false;
						break;
					}
					averageTimes.add(name + "#" + timeSum / countSum);
				}
				if (allTimed && averageTimes.size() > 0) {
					String fastest = (String) averageTimes.get(0);
					float fastestTime = Float.parseFloat(fastest.split("#")[1]);
					// The strict greater-than keeps the earliest entry on ties; for example,
					// averages 900, 700, 700 pick the second entry.
					for (int i = 0; i < averageTimes.size(); i++) {
						float time = Float.parseFloat(((String) averageTimes
								.get(i)).split("#")[1]);
						if (fastestTime > time) {
							fastest = (String) averageTimes.get(i);
							fastestTime = time;
						}
					}
					// Here each entry is "name#average", so index 0 is the engine name, unlike
					// engineScores where index 0 is the score.
					int score = engine.getInt(fastest.split("#")[0] + "_score", 0);
					editor.putInt(fastest.split("#")[0] + "_score", score + 1);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or a
	 * null array gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo[] infos = manager.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
