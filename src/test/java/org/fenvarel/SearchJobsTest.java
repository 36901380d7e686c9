package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.drarorex.fenvarel.search.SearchResult;
import org.fenvarel.downloading.DownloadStatus;
import org.drarorex.fenvarel.search.SearchState;
import org.fenvarel.stub.SiteServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Online search from the home SEARCH tile, against the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	SiteServer sites;
	File catalogue;

	@Before
	public void startSites() throws Exception {
		catalogue = Files.createTempDirectory("sites").toFile();
		song("Alpha Band", "Sunny Road", "Roads", "\u4e61\u6751");
		Files.write(new File(catalogue, "Alpha Band - Sunny Road.lrc").toPath(), "Down the sunny road\nDust on the mirror".getBytes("UTF-8"));
		song("Beta Crew", "Rainy Night", "Nights", "Rock");
		song("Gamma Trio", "Sunny Day", "Days", "Jazz");
		sites = new SiteServer(catalogue).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.port()));
		SearchState.searchMethod = 1;
		SearchState.engineType = 1;
	}

	@After
	public void stopSites() {
		sites.stop();
	}

	void song(String artist, String title, String album, String genre) throws Exception {
		File f = TestMedia.mp3(new File(catalogue, artist + " - " + title + ".mp3"), 20);
		TestMedia.tagV2(f, title, artist, album, genre);
	}

	/** Runs the main looper until the condition holds (the tasks run on real background threads). */
	static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", done.call());
	}

	ActivityController<SearchresultActivity0> screen;

	SearchFragment openSearch() {
		screen = Robolectric.buildActivity(SearchresultActivity0.class).setup();
		ShadowLooper.idleMainLooper();
		return (SearchFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	static List<String> titles(SearchFragment f) {
		List<String> t = new ArrayList<String>();
		for (Object r : f.resultAdapter.items)
			t.add(((SearchResult) r).title);
		Collections.sort(t);
		return t;
	}

	static void awaitSearch(final SearchFragment f) throws Exception {
		await(() -> f.resultAdapter != null && !f.progressDialog.isShowing());
	}

	/** Searches "sunny" with every engine at once. */
	SearchFragment startAutoSearch() {
		SearchState.engineType = 0;
		SearchState.searchMethod = 2;
		SearchFragment f = openSearch();
		((EditText) f.rootView.findViewById(R.id.search_edit)).setText("sunny");
		f.rootView.findViewById(R.id.search_button).performClick();
		return f;
	}

	@Test
	public void autoSearchAsksEveryEngineAtOnce() throws Exception {
		SearchFragment f = startAutoSearch();
		await(() -> SearchState.finishedSearches == 5);
		awaitSearch(f);
		List<String> t = titles(f);
		assertEquals(10, t.size());
		for (String title : t)
			assertTrue(title, title.contains("Sunny"));
	}

	@Test
	public void leavingDuringAnAutoSearchCancelsEveryEngine() throws Exception {
		startAutoSearch();
		screen.pause().stop().destroy();
		for (int i = 0; i < 150; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(0, SearchState.finishedSearches);
	}

	/** Serves the stand-in's page at url, with from replaced by to, in place of the sites; stop it after. */
	static com.sun.net.httpserver.HttpServer serveEdited(String url, String from, String to) throws Exception {
		byte[] page;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			page = new String(in.readAllBytes(), "ISO-8859-1").replace(from, to).getBytes("ISO-8859-1");
		}
		com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		s.start();
		System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
		return s;
	}

	@Test
	public void pagesWithoutSongListOrPagingAreReadAsTheyAre() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String sogou = org.drarorex.fenvarel.search.SearchUrls.sogouUrl("nowhere");
		com.sun.net.httpserver.HttpServer s = serveEdited(sogou, "id=\"songlist\"", "");
		assertEquals(0, new org.drarorex.fenvarel.search.SogouSearch(c).search(sogou).size());
		assertEquals(-10, c.getSharedPreferences("score", 0).getInt("sougou_score", 0));
		s.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(sites.port()));
		String soso = org.drarorex.fenvarel.search.SearchUrls.sosoUrl("sunny");
		s = serveEdited(soso, "class=\"page\"", "");
		assertEquals(2, new org.drarorex.fenvarel.search.SosoSearch(c).search(soso).size());
		s.stop(0);
	}

	@Test
	public void aTrailingChineseKeywordStaysInTheAddress() {
		assertEquals("a%20" + java.net.URLEncoder.encode("\u4e61\u6751"),
				org.drarorex.fenvarel.search.DilandauSearcher.encodeUrlText("a \u4e61\u6751"));
	}

	@Test
	public void removingAnAbsentIdKeepsEveryId() {
		org.junit.Assert.assertArrayEquals(new int[] { 3, 7 }, org.drarorex.fenvarel.search.ArrayUtils.removeValue(new int[] { 3, 7 }, 5));
		org.junit.Assert.assertArrayEquals(new int[] { 3 }, org.drarorex.fenvarel.search.ArrayUtils.removeValue(new int[] { 3 }, 5));
	}

	@Test
	public void oneEngineSearchForEachEngine() throws Exception {
		SearchFragment f = openSearch();
		Spinner engines = (Spinner) f.rootView.findViewById(R.id.select_engine);
		String[] names = { "sougou", "mp3poisk", "xiami", "mp3bear", "dilandau" };
		for (int i = 0; i < 5; i++) {
			engines.getOnItemSelectedListener().onItemSelected(engines, null, i, i);
			assertEquals(names[i], f.keywordCache);
			((EditText) f.rootView.findViewById(R.id.search_edit2)).setText("sunny");
			f.rootView.findViewById(R.id.btn_search1).performClick();
			awaitSearch(f);
			String t = titles(f).toString();
			assertEquals(names[i] + " " + t, 2, titles(f).size());
			assertTrue(names[i] + " " + t, t.contains("Sunny Day") && t.contains("Sunny Road"));
		}
	}

	@Test
	public void nextPageAppendsTheFollowingResults() throws Exception {
		sites.setPageSize(1);
		SearchFragment f = openSearch();
		((EditText) f.rootView.findViewById(R.id.search_edit2)).setText("sunny");
		f.rootView.findViewById(R.id.btn_search1).performClick();
		awaitSearch(f);
		assertEquals(1, titles(f).size());
		assertEquals(View.VISIBLE, f.rootView.findViewById(R.id.FooterBar).getVisibility());
		f.rootView.findViewById(R.id.NextBtn).performClick();
		await(() -> titles(f).size() == 2);
		assertEquals("[Sunny Day, Sunny Road]", titles(f).toString());
	}

	/** Opens the row of ChartsActivity (home CHART) and returns the screen it starts. */
	static Intent chartRow(int row) {
		ChartsActivity charts = Robolectric.buildActivity(ChartsActivity.class).setup().get();
		ListView rows = (ListView) charts.findViewById(R.id.lv_library);
		assertEquals(22, rows.getAdapter().getCount());
		rows.performItemClick(null, row, row);
		return shadowOf(charts).getNextStartedActivity();
	}

	@Test
	public void chartListLeadsToKeywordSearch() throws Exception {
		Intent open = chartRow(3);
		assertEquals(Chartlist.class.getName(), open.getComponent().getClassName());
		Chartlist list = Robolectric.buildActivity(Chartlist.class, open).setup().get();
		final ListView songs = (ListView) list.findViewById(R.id.popular);
		await(() -> songs.getAdapter().getCount() == 3);
		songs.performItemClick(null, 1, 1);
		Intent search = shadowOf(list).getNextStartedActivity();
		String keyword = search.getStringExtra("keyword");
		assertEquals("sougou", search.getStringExtra("engine"));
		final SearchresultActivity found = Robolectric.buildActivity(SearchresultActivity.class, search).setup().get();
		await(() -> found.resultAdapter.items.size() > 0);
		assertEquals(keyword, ((SearchResult) found.resultAdapter.items.get(0)).title);
	}

	@Test
	public void tagListListsTheTagsSongs() throws Exception {
		Intent open = chartRow(5);
		assertEquals(SgTaglist.class.getName(), open.getComponent().getClassName());
		SgTaglist list = Robolectric.buildActivity(SgTaglist.class, open).setup().get();
		final ListView songs = (ListView) list.findViewById(R.id.popular);
		await(() -> songs.getAdapter().getCount() > 0);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(1, songs.getAdapter().getCount());
		songs.performItemClick(null, 0, 0);
		assertEquals("Sunny Road", shadowOf(list).getNextStartedActivity().getStringExtra("keyword"));
	}

	@Test
	public void albumSongListGivesEachSongOnce() throws Exception {
		File album = new File(catalogue, "album");
		for (int i = 0; i < 30; i++)
			TestMedia.mp3(new File(album, "A - S" + i + ".mp3"), 20);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", new File(album, "cover.png"));
		java.util.zip.CRC32 id = new java.util.zip.CRC32();
		id.update("a\u0000".getBytes("UTF-8"));
		final List<String> urls = new ArrayList<String>();
		final Boolean[] failed = { null };
		new org.drarorex.fenvarel.fetch.SongListTask(new org.drarorex.fenvarel.fetch.SongListListener() {
			public void onSongListStart() {}
			public void onFinished(boolean f) { failed[0] = f; }
			public void onCover(android.graphics.Bitmap cover) {}
			public void onSongUrl(String url) { urls.add(url); }
		}).execute(new String[] { "http://mp3.sogou.com/album.so?id=" + id.getValue() });
		await(() -> failed[0] != null);
		assertEquals(false, failed[0]);
		assertEquals(30, urls.size());
		assertEquals(30, new java.util.HashSet<String>(urls).size());
	}

	@Test
	public void playerShowsTheSongsLyricsAndArt() throws Exception {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), PlayerPager.class)
				.putExtra("url", "http://www.xiami.com/song/1.mp3").putExtra("song", "Sunny Road")
				.putExtra("artist", "Alpha Band").putExtra("album", "Roads").putExtra("engine", "xiami");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", new File(catalogue, "Alpha Band - Sunny Road.png"));
		final PlayerPager p = Robolectric.buildActivity(PlayerPager.class, play).setup().get();
		final TextView lyric = (TextView) p.findViewById(R.id.Lyric_search);
		final ImageView art = (ImageView) p.findViewById(R.id.tvSongImg_search);
		// the cover arrives with its reflection below it: 8x8 becomes 8x10
		await(() -> lyric.getText().toString().equals("Down the sunny road\nDust on the mirror")
				&& ((BitmapDrawable) art.getDrawable()).getBitmap().getHeight() == 10);
	}

	@Test
	public void artForUnknownNamesIsAskedWithoutThem() throws Exception {
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", new File(catalogue, "Alpha Band - Sunny Road.png"));
		final boolean[] done = { false, true };
		new org.drarorex.fenvarel.fetch.AlbumArtTask(RuntimeEnvironment.getApplication(), new org.drarorex.fenvarel.fetch.ArtworkListener() {
			public void onArtworkStart() {}
			public void onArtworkFinished(boolean missing) { done[0] = true; done[1] = missing; }
			public void onArtwork(android.graphics.Bitmap art) {}
		}).execute(new String[] { "<unknown>", "<unknown>" });
		await(() -> done[0]);
		assertTrue("no art found", !done[1]);
	}

	@Test
	public void rankedSearchAsksTheBestScoredEngineAndScoresIt() throws Exception {
		SearchState.engineType = 0;
		SharedPreferences score = RuntimeEnvironment.getApplication().getSharedPreferences("score", 0);
		SharedPreferences.Editor e = score.edit();
		for (String engine : new String[] { "xiami", "mp3bear", "dilandau", "sougou", "soso" })
			e.putInt(engine + "_search_count", 1);
		e.putInt("xiami_score", 5).putInt("sougou_score", 9).commit();
		SearchFragment f = openSearch();
		((EditText) f.rootView.findViewById(R.id.search_edit)).setText("sunny");
		f.rootView.findViewById(R.id.search_button).performClick();
		awaitSearch(f);
		assertEquals("[Sunny Day, Sunny Road]", titles(f).toString());
		assertTrue(((SearchResult) f.resultAdapter.items.get(0)).firstUrl.startsWith("http://mp3.sogou.com"));
		assertEquals(10, score.getInt("sougou_score", 0));
		assertEquals(5, score.getInt("xiami_score", 0));
		// nothing found: every engine is tried and loses 10, then the fastest on average gains 1
		((EditText) f.rootView.findViewById(R.id.search_edit)).setText("nowhere");
		f.rootView.findViewById(R.id.search_button).performClick();
		awaitSearch(f);
		assertEquals(0, f.resultAdapter.items.size());
		int sum = 0;
		for (String engine : new String[] { "xiami", "mp3bear", "dilandau", "sougou", "soso" }) {
			assertTrue(score.getLong(engine + "_search_time_sum", 0) > 0);
			sum += score.getInt(engine + "_score", 0);
		}
		assertEquals(15 - 50 + 1, sum);
	}

	@Test
	public void aSecondSearchOfAPageIsServedFromTheCache() throws Exception {
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchresultActivity.class)
				.putExtra("keyword", "sunny").putExtra("engine", "sougou");
		final SearchresultActivity first = Robolectric.buildActivity(SearchresultActivity.class, search).setup().get();
		await(() -> first.resultAdapter.items.size() == 2);
		assertEquals(1, RuntimeEnvironment.getApplication().getCacheDir().list().length);
		sites.stop();
		SearchState.fromCache = false;
		final SearchresultActivity again = Robolectric.buildActivity(SearchresultActivity.class, search).setup().get();
		await(() -> again.resultAdapter.items.size() == 2);
		assertTrue(SearchState.fromCache);
	}

	@Test
	public void emptyKeywordNoNetworkAndLostConnection() throws Exception {
		SearchState.engineType = 0;
		SearchFragment f = openSearch();
		f.rootView.findViewById(R.id.search_button).performClick();
		assertEquals("can not input null", ShadowToast.getTextOfLatestToast());
		assertNull(f.resultAdapter);

		((EditText) f.rootView.findViewById(R.id.search_edit)).setText("sunny");
		f.rootView.findViewById(R.id.search_button).performClick();
		awaitSearch(f);
		assertEquals(2, f.resultAdapter.getCount());
		Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						false, NetworkInfo.State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(lost);
		ShadowLooper.idleMainLooper();
		assertEquals(0, f.resultAdapter.getCount());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		f.rootView.findViewById(R.id.search_button).performClick();
		assertEquals("no network", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadingAResultQueuesItsResolvedAddress() throws Exception {
		SearchFragment f = openSearch();
		Spinner engines = (Spinner) f.rootView.findViewById(R.id.select_engine);
		engines.getOnItemSelectedListener().onItemSelected(engines, null, 2, 2);
		((EditText) f.rootView.findViewById(R.id.search_edit2)).setText("rainy");
		f.rootView.findViewById(R.id.btn_search1).performClick();
		awaitSearch(f);
		((ListView) f.rootView.findViewById(R.id.list)).performItemClick(null, 0, 0);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download", menu.getListView().getAdapter().getItem(1));
		shadowOf(menu).clickOnItem(1);
		await(() -> "Download started".equals(ShadowToast.getTextOfLatestToast()));
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DownloadStatus.CONTENT_URI,
				new String[] { "title", "artist", "uri", "hint" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Rainy Night", c.getString(0));
		assertEquals("Beta Crew", c.getString(1));
		assertTrue(c.getString(2), c.getString(2).startsWith("http://"));
		assertEquals("Rainy Night-Beta Crew", c.getString(3));
		c.close();
	}

	@Test
	public void leavingAPickedResultUnplayedCostsItsEngineAPoint() throws Exception {
		SharedPreferences score = RuntimeEnvironment.getApplication().getSharedPreferences("score", 0);
		SearchFragment f = openSearch();
		Spinner engines = (Spinner) f.rootView.findViewById(R.id.select_engine);
		engines.getOnItemSelectedListener().onItemSelected(engines, null, 2, 2);
		((EditText) f.rootView.findViewById(R.id.search_edit2)).setText("sunny");
		f.rootView.findViewById(R.id.btn_search1).performClick();
		awaitSearch(f);
		assertEquals(1, score.getInt("xiami_score", 0));
		ListView list = (ListView) f.rootView.findViewById(R.id.list);
		list.performItemClick(null, 0, 0);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(NetStreamStarterActivity.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, score.getInt("xiami_score", 0));
		list.performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		screen.pause();
		assertEquals(1, score.getInt("xiami_score", 0));
	}
}
