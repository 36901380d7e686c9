/*
 * Shows a search box and a list of song results, runs SearchTask searches and reacts to their
 * callbacks. startSearch takes one of three paths. With engineType 1 it runs one task with
 * keywordCache. With engineType 0 and searchMethod 2 it runs one task per engine enabled in a raw
 * properties resource. With searchMethod 1 it runs one task over a score-ordered key list. Results
 * arrive through onResultFound into resultAdapter, and onPageLinks records the next-page links
 * that the footer listeners follow. onSearchFinished closes the progress dialog and updates stored
 * engine scores. Picking a result opens a menu handled by EngineChoiceListener, and downloads are
 * queued in playStream.
 */
package org.fenvarel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.fenvarel.downloading.DownloadStatus;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.search.DownloadCallback;
import org.drarorex.fenvarel.search.DownloadTask;
import org.drarorex.fenvarel.search.NetworkUtils;
import org.drarorex.fenvarel.search.PageLinks;
import org.drarorex.fenvarel.search.ScoreManager;
import org.drarorex.fenvarel.search.SearchCallback;
import org.drarorex.fenvarel.search.SearchResult;
import org.drarorex.fenvarel.search.SearchState;
import org.drarorex.fenvarel.search.SearchTask;

public class SearchFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener, SearchCallback, DownloadCallback {

	/**
	 * EngineChoiceListener sets these once the picked result is streamed or downloaded.
	 * onItemClick resets both, and onPause reads them to decide whether to lower the score.
	 */
	static boolean streamStarted = false;
	static boolean downloadStarted = false;
	/**
	 * Metadata of the result last picked in onItemClick, which EngineChoiceListener passes on to
	 * the stream or download.
	 */
	String title, artist, album;
	private int selectedPosition;
	private String engine;
	String extra;
	/**
	 * Spinner labels, one for each engine whose entry in the search_engine resource is "true".
	 */
	List engineLabels;

	protected ProgressDialog progressDialog;

	protected FooterController footerBar;
	protected DownloadTask downloadTask;
	private ArrayAdapter engineAdapter;
	private Spinner engineSpinner;
	EditText searchEdit2;
	private ImageButton searchButton2;
	/**
	 * First URL of the picked result, used as the key given to ScoreManager.
	 */
	String selectedKey;
	EditText searchEdit;
	private ImageButton searchButton;
	private ListView resultList;
	String keyword;
	/**
	 * The single task of a score-based, next-page or engineType 1 search.
	 */
	SearchTask currentTask;
	/** The per-engine tasks of concurrent searches, which currentTask does not hold. */
	final ArrayList engineTasks = new ArrayList();
	Context context;
	/**
	 * Engine names read for the concurrent search. onSearchFinished compares its size with the
	 * finished count.
	 */
	private ArrayList enginesInUse;
	/**
	 * Entries of the form "score#engine", built in startSearch for the score-based search and
	 * handed to each SearchTask.
	 */
	ArrayList searchKeys;
	View rootView;
	private String fileUrl;
	private SearchResult currentItem;

	/**
	 * Set once the download option is picked. playStream ignores every request while this
	 * is false.
	 */
	boolean downloadEnabled = false;
	/**
	 * Passed to SearchTask instead of a key list when engineType is 1, and passed to the stream
	 * starter.
	 */
	String keywordCache = "";
	SearchResultAdapter2 resultAdapter = null;

	/**
	 * Registered in onStart and unregistered in onStop, so it receives broadcasts only while the
	 * fragment is started.
	 */
	private BroadcastReceiver networkReceiver = new SearchNetworkReceiver(this);
	final ArrayList items = new ArrayList();

	static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public void onPause() {
		super.onPause();

		// If the user leaves without streaming or downloading the picked result, its key loses
		// score in score-based mode. A null or empty key is skipped.
		if (!streamStarted && !downloadStarted) {
			if (SearchState.searchMethod == 1) {
				if ((selectedKey != null) && (selectedKey.length() != 0)) {
					new ScoreManager(context).decreaseScore(selectedKey);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
		// Tasks of concurrent searches are cancelled as well, since currentTask never holds them.
		for (Object task : engineTasks)
			((SearchTask) task).cancel(true);
		this.resultList.setAdapter(null);
		this.resultAdapter = null;
	}

	@Override
	public void onStop() {
		super.onStop();
		context.unregisterReceiver(this.networkReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(this.networkReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.searchresult_pager0, container,
				false);
		context = getActivity();
		// The two layouts are stored statically on SearchresultActivity0. engineType 0 shows the
		// auto-search layout, and any other value shows the engine-select one.
		SearchresultActivity0.autoSearchLayout = (LinearLayout) rootView
				.findViewById(R.id.auto_search_layout);
		SearchresultActivity0.selectSearchLayout = (LinearLayout) rootView
				.findViewById(R.id.select_search_layout);

		if (SearchState.engineType == 0) {
			SearchresultActivity0.autoSearchLayout
					.setVisibility(LinearLayout.VISIBLE);
			SearchresultActivity0.selectSearchLayout
					.setVisibility(LinearLayout.GONE);
		} else {
			SearchresultActivity0.autoSearchLayout
					.setVisibility(LinearLayout.GONE);
			SearchresultActivity0.selectSearchLayout
					.setVisibility(LinearLayout.VISIBLE);
		}

		this.resultList = ((ListView) rootView.findViewById(R.id.list));
		this.searchEdit = ((EditText) rootView.findViewById(R.id.search_edit));
		this.searchButton = ((ImageButton) rootView.findViewById(R.id.search_button));
		InputStream inf = this.getActivity().getResources()
				.openRawResource(R.raw.search_engine);

		// Each engine whose property is exactly "true" adds one label, in a fixed order. A missing
		// or different value leaves that engine out.
		Properties pro = new Properties();
		try {
			pro.load(inf);
			String sougou = pro.getProperty("sougou");
			String mp3poisk = pro.getProperty("mp3poisk");
			String xiami = pro.getProperty("xiami");
			String mp3bear = pro.getProperty("mp3bear");
			String dilandau = pro.getProperty("dilandau");
			inf.close();
			engineLabels = new ArrayList();

			if ("true".equals(sougou)) {
				engineLabels.add("\u2160");
			}
			if ("true".equals(mp3poisk)) {
				engineLabels.add("\u2161");

			}
			if ("true".equals(xiami)) {
				engineLabels.add("\u2162");

			}
			if ("true".equals(mp3bear)) {
				engineLabels.add("\u2163");

			}
			if ("true".equals(dilandau)) {
				engineLabels.add("\u2164");

			}
			this.searchButton2 = ((ImageButton) rootView.findViewById(R.id.btn_search1));
			this.searchEdit2 = ((EditText) rootView.findViewById(R.id.search_edit2));
			this.engineSpinner = ((Spinner) rootView.findViewById(R.id.select_engine));

			this.engineAdapter = new ArrayAdapter(getActivity(),
					R.layout.spinner_item, engineLabels);
			engineAdapter.notifyDataSetChanged();
			engineAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			engineSpinner
					.setOnItemSelectedListener(new SourceSpinnerListener(this));
			engineSpinner.setAdapter(this.engineAdapter);
		} catch (IOException e) {
			e.printStackTrace();
		}

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored statically so that SearchClickListener and the no-network toast in startSearch
		// can reach the activity.
		SearchresultActivity0.activity = getActivity();
		this.resultList.setOnItemClickListener(this);
		this.resultList.setSelector(R.drawable.list_selector_holo_dark);


		searchButton.setOnClickListener(new SearchButtonListener(this));
		this.searchButton2
				.setOnClickListener(new SearchClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (resultAdapter != null) {
			SearchResult cur = this.resultAdapter.getSongAt(position);
			if (cur != null) {

				// The picked result's fields are copied here before the dialog opens, because
				// EngineChoiceListener reads them from the fragment. Clearing both started flags
				// means onPause lowers this result's score unless one of the options is taken.
				selectedKey = (cur.firstUrl);
				streamStarted = downloadStarted = false;
				this.selectedPosition = position;
				this.currentItem = cur;
				title = cur.title;
				artist = cur.artist;
				album = cur.album;
				engine = cur.engine;
				extra = cur.extra;
				new AlertDialog.Builder(context)
						.setTitle(MediaUtils.repairGbk(this.title))
						.setItems(R.array.SEARCH_MENU,
								new EngineChoiceListener(this, cur)).create()
						.show();
			}
		}
	}

	void startSearch(String keyword) {

		String mp3bear;
		String xiami;
		String dilandau;
		String sougou;

		// Reset so that the failure count and cache flag of the last search don't carry over.
		SearchState.failedCount = 0;
		SearchState.fromCache = false;

		// Network type 0 counts as no connection, and no search starts.
		if (NetworkUtils.getNetworkType(context) == 0) {
			Toast.makeText(SearchresultActivity0.activity, "no network",
					Toast.LENGTH_SHORT).show();
		} else {
			if (SearchState.engineType == 0) {

				// Concurrent search: every engine marked "true" in concurrent_engine gets its own
				// task.
				if (SearchState.searchMethod == 2) {
					enginesInUse = new ArrayList();
					InputStream in = getResources().openRawResource(
							R.raw.concurrent_engine);
					Properties p = new Properties();
					try {
						p.load(in);
						xiami = p.getProperty("xiami");
						mp3bear = p.getProperty("mp3bear");
						dilandau = p.getProperty("dilandau");
						sougou = p.getProperty("sougou");
						String soso = p.getProperty("soso");
						if ("true".equals(xiami)) {
							enginesInUse.add("xiami");

						}
						if ("true".equals(mp3bear)) {
							enginesInUse.add("mp3bear");

						}
						if ("true".equals(dilandau)) {
							enginesInUse.add("dilandau");
						}
						if ("true".equals(sougou)) {
							enginesInUse.add("sougou");
						}
						if ("true".equals(soso)) {
							enginesInUse.add("soso");
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

					// finishedSearches is reset here and compared with enginesInUse.size() in
					// onSearchFinished to tell when every task is done.
					SearchState.finishedSearches = 0;
					SearchState.keyword = keyword;
					if (keyword.length() >= 1) {

						this.footerBar.show();
						// New tasks start only when no adapter exists yet. With an existing
						// adapter, the earlier results are re-attached and no task runs.
						if (this.resultAdapter == null) {

							this.resultAdapter = new SearchResultAdapter2(context);
							this.resultList.setAdapter(this.resultAdapter);
							for (int i = 0; i < enginesInUse.size(); i++) {
								Logger.error("AAA", "4into searchkeyword");
								// Each task gets page "1" and the keyword, and is kept in
								// engineTasks so that onDestroy can cancel it.
								engineTasks.add(new SearchTask(this, this.searchKeys,
										(String) enginesInUse.get(i), context)
										.execute(new String[] { "1", keyword }));
							}
						} else {

							this.resultAdapter.context = context;
							this.resultList.setAdapter(this.resultAdapter);

						}
					}
				} else if (SearchState.searchMethod == 1) {
					Logger.error("AAA", "5into searchkeyword");
					Logger.info("AAA", "FlagDeclare.SEARCH_METHOD=1");
					// Two values are stored per engine: a score and a search count. The counts are
					// only compared with zero here.
					SharedPreferences scoreSp = context.getSharedPreferences("score",
							Context.MODE_PRIVATE);

					int xiamiScore = scoreSp.getInt("xiami_score", 0);
					int dilandauScore = scoreSp.getInt("dilandau_score", 0);
					int mp3bearScore = scoreSp.getInt("mp3bear_score", 0);
					int sougouScore = scoreSp.getInt("sougou_score", 0);
					int sosoScore = scoreSp.getInt("soso_score", 0);

					int xiamiSpeed = scoreSp.getInt("xiami_search_count", 0);
					int dilandauSpeed = scoreSp.getInt("dilandau_search_count", 0);
					int mp3bearSpeed = scoreSp.getInt("mp3bear_search_count", 0);
					int sougouSpeed = scoreSp.getInt("sougou_search_count", 0);
					int sosoSpeed = scoreSp.getInt("soso_search_count", 0);
					InputStream in = getResources().openRawResource(R.raw.engine);
					Properties p = new Properties();
					try {

						p.load(in);
						xiami = p.getProperty("xiami");
						mp3bear = p.getProperty("mp3bear");
						dilandau = p.getProperty("dilandau");
						sougou = p.getProperty("sougou");
						String soso = p.getProperty("soso");

						Logger.error("info===>>>>", xiami + mp3bear + dilandau + sougou + soso);
						searchKeys = new ArrayList();
						// engines that were never searched with are tried first, unsorted
						if ((("true".equals(xiami)) && (xiamiSpeed == 0))
								|| (("true".equals(dilandau)) && (dilandauSpeed == 0))
								|| (("true".equals(mp3bear)) && (mp3bearSpeed == 0))
								|| (("true".equals(sougou)) && (sougouSpeed == 0))
								|| (("true".equals(soso)) && (sosoSpeed == 0))) {

							// Example: if xiami has a count of 4 and soso a count of 0, the list
							// holds only the soso entry. Once every enabled engine has a nonzero
							// count, all of them are added and sorted by score, so "7#xiami" comes
							// before "3#soso".
							if (("true".equals(xiami)) && (xiamiSpeed == 0)) {
								searchKeys.add(xiamiScore + "#xiami");
							}
							if (("true".equals(mp3bear)) && (mp3bearSpeed == 0)) {
								searchKeys.add(mp3bearScore + "#mp3bear");
							}
							if (("true".equals(dilandau)) && (dilandauSpeed == 0)) {
								searchKeys.add(dilandauScore + "#dilandau");
							}
							if (("true".equals(sougou)) && (sougouSpeed == 0)) {
								searchKeys.add(sougouScore + "#sougou");
							}
							if (("true".equals(soso)) && (sosoSpeed == 0)) {
								searchKeys.add(sosoScore + "#soso");
							}
						} else {
							if ("true".equals(xiami)) {
								searchKeys.add(xiamiScore + "#xiami");
							}
							if ("true".equals(mp3bear)) {
								searchKeys.add(mp3bearScore + "#mp3bear");
							}
							if ("true".equals(dilandau)) {
								searchKeys.add(dilandauScore + "#dilandau");
							}
							if ("true".equals(sougou)) {
								searchKeys.add(sougouScore + "#sougou");
							}
							if ("true".equals(soso)) {
								searchKeys.add(sosoScore + "#soso");
							}
							// The list from the never-searched branch stays in the fixed insertion
							// order.
							Collections.sort(searchKeys, new ScoreComparator2(
									this));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					SearchState.keyword = keyword;
					if (keyword.length() >= 1) {

						// A new footer replaces the one built by SearchClickListener, so its next
						// button now runs SearchMoreListener. A new adapter also drops the earlier
						// results.
						this.footerBar = new FooterController(this.rootView
								.findViewById(R.id.FooterBar), context);
						this.footerBar
								.setNextClickListener(new SearchMoreListener(
										this));

						this.resultAdapter = new SearchResultAdapter2(context);
						this.resultList.setAdapter(this.resultAdapter);
						// The task receives the ordered keys and no single engine name.
						this.currentTask = new SearchTask(this, searchKeys,
								null, context);

						this.currentTask.execute(new String[] { "1", keyword });
					}
				}

			} else if (SearchState.engineType == 1) {

				resultAdapter = new SearchResultAdapter2(context);
				resultList.setAdapter(this.resultAdapter);
				Logger.error("AAA", "mKeyWord,turnmode" + this.keyword);

				// This path reads this.keyword, which SearchClickListener sets to the same value
				// before it calls startSearch.
				this.currentTask = new SearchTask(this, this.keywordCache, null, context);

				this.currentTask.execute(new String[] { "1", this.keyword });
			}
		}
	}

	@Override
	public void onLoadFinished(boolean failed) {

	}

	@Override
	public void onLoadStarted() {

	}

	@Override
	public void playStream(String... args) {

		// args holds the file URL, then the title, artist and album. fileUrl is kept even when
		// downloads are not enabled.
		fileUrl = args[0];

		if (downloadEnabled) {
			String title = args[1];
			String artist = args[2];
			String album = args[3];
			try {
				// Only fields without a '%' go through URLDecoder with gb2312. If the charset is
				// unsupported, the fields not yet decoded stay as received.
				if (!title.contains("%"))
					title = URLDecoder.decode(title, "gb2312").toString();
				if (!artist.contains("%"))
					artist = URLDecoder.decode(artist, "gb2312").toString();
				if (!album.contains("%"))
					album = URLDecoder.decode(album, "gb2312").toString();
			} catch (UnsupportedEncodingException e) {

			}
			// Builds the row queued to the download provider: control 0, the file URL, the picked
			// item's first URL and a sub-task count from the "threadnum" preference, default "2".
			// A non-numeric preference throws NumberFormatException.
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("artist", artist);
			values.put("album", album);
			values.put("control", Integer.valueOf(0));
			values.put("uri", fileUrl);
			values.put("mimetype", "audio/mp3");
			values.put("firsturl", currentItem.firstUrl);
			values.put("remsubtask", Integer.valueOf(Integer
					.parseInt(SearchresultActivity0.defaultPrefs.getString("threadnum", "2"))));
			// The hint is "title-artist", or just the title when the artist is null or empty.
			if (artist == null || "".equals(artist))
				values.put("hint", title);
			else
				values.put("hint", title + "-" + artist);
			Uri uri = context.getContentResolver().insert(
					DownloadStatus.CONTENT_URI, values);
			// A null uri from insert means the row was not stored, so a database error toast is
			// shown.
			if (uri == null) {
				Toast.makeText(context,
						R.string.ERR_DATABASE_FAILURE,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context,
						R.string.INFO_DOWNLOAD_STARTED,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onSearchStart() {
		// progressDialog and footerBar must already exist, as SearchClickListener makes them.
		this.progressDialog.show();
		this.footerBar.hide();
	}

	@Override
	public void onResultFound(SearchResult result) {
		// Results that arrive while there is no adapter are dropped.
		if (this.resultAdapter != null)
			this.resultAdapter.addSong(result);
	}

	@Override
	public void onSearchFinished(boolean failed) {
		if (SearchState.engineType == 1) {
			progressDialog.dismiss();
		} else {
			// Score-based search closes the dialog when its single task finishes. In concurrent
			// search with 5 engines, 2 of which reported no next page (failedCount 2), the dialog
			// closes when finishedSearches reaches 3 or 5.
			if ((SearchState.searchMethod == 1)
					|| (SearchState.finishedSearches == enginesInUse.size()
							- SearchState.failedCount)
					|| (SearchState.finishedSearches == enginesInUse.size())) {
				progressDialog.dismiss();
			}

			// This runs only after a score-based auto search that no cached page answered.
			if ((SearchState.searchMethod == 1)
					&& (!(SearchState.fromCache))
					&& (SearchState.engineType == 0)) {
				// give one point to the engine with the lowest average search time
				SharedPreferences scoreSp = context.getSharedPreferences("score",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = scoreSp.edit();
				List engines = new ArrayList();
				boolean flag = true;
				long time;
				// Each engine's average time is its time sum divided by its count sum, using
				// integer division on a long, so 3000/4 gives 750. If any engine has a zero time
				// or zero count, no point is given.
				for (int i = 0; i < searchKeys.size(); i++) {
					String key = ((String) searchKeys.get(i))
							.split("#")[1];
					time = scoreSp.getLong(key + "_search_time_sum",
							0);
					int count = scoreSp.getInt(key + "_search_count_sum",
							0);
					if ((time == 0 || count == 0)) {
						flag = false;
						break;
					} else {
						engines.add(key + "#" + (time/count));
					}
				}
				float temp = 0.0f;
				float minSpeed = 0.0f;
				String engine = "";
				if ((flag == true) && (engines.size() > 0)) {
					engine = ((String) engines.get(0));
					minSpeed = Float.parseFloat(engine.split("#")[1]);
					// Only a strictly lower average replaces the current pick, so a tie keeps the
					// engine earlier in searchKeys. With xiami at 750, mp3bear at 500 and soso at
					// 500, "mp3bear_score" gains one.
					for (int j = 0; j < engines.size(); j++) {
						temp = Float.parseFloat(((String) (engines.get(j)))
								.split("#")[1]);
						if (!(minSpeed > temp)) {
							continue;
						}
						engine = (String) engines.get(j);
						minSpeed = temp;
					}

					int scoreTemp = scoreSp.getInt(engine
							.split("#")[0]
							+ "_score", 0);
					editor.putInt(engine.split("#")[0] + "_score",
							scoreTemp + 1);
					editor.commit();

				}
			}
		}
		// Checked in every mode. The toast shows when the adapter holds no items.
		if (resultAdapter.items.size() == 0) {
			Toast
					.makeText(
							getActivity(),
							"the search result is empty please try to change the keyword or select other engine",
							Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onPageLinks(PageLinks item) {
		// A next-page link shows the footer together with its next button.
		if (item.nextUrl != null) {
			this.footerBar.showNextButton();
			this.footerBar.show();
		}
		if (this.resultAdapter != null) {
			// placeholder keeps the most recent links from any task, and the next listeners follow
			// it. In concurrent mode, links that have a next page are collected in selected for
			// SearchRetryListener. Each link without one counts as failed for onSearchFinished.
			this.resultAdapter.placeholder = item;

			if (SearchState.searchMethod == 2) {

				if (item.nextUrl != null) {
					this.resultAdapter.selected.add(item);
				} else {
					SearchState.failedCount++;
				}
			}

		}
	}
}
