/*
 * Stand-in for the music sites this app reads (Sogou, Soso/QQ music, Xiami, mp3bear, Dilandau, mp3poisk,
 * Baidu lyrics, last.fm), which cannot be reached from here. One HTTP server on 127.0.0.1 plays all of them:
 * the app reaches it as its HTTP proxy, so requests come with absolute URLs and are routed on host + path.
 * Every answer is computed from a catalogue folder of MP3 files (Catalogue); none is fixed.
 *
 * Start
 *   from a test:  SiteServer sites = new SiteServer(folder).start();   // port 0 = a free port
 *                 System.setProperty("http.proxyHost", "127.0.0.1");
 *                 System.setProperty("http.proxyPort", String.valueOf(sites.port()));
 *                 ... sites.stop();          // sites.songUrl(mp3File) = that song's direct address here
 *   from a shell: java -cp target/classes:$HOME/.m2/repository/net/jthink/jaudiotagger/3.0.1/jaudiotagger-3.0.1.jar \
 *                      org.fenvarel.stub.SiteServer FOLDER [PORT]
 *   settings:     folder and port as constructor or main arguments (main: else the system properties
 *                 sites.catalogue and sites.port); results per search page: sites.pageSize (default 10) or setPageSize(n).
 *
 * Catalogue
 *   Every *.mp3 under the folder (sub-folders too); title, artist, album, genre, language from its ID3 tags, else
 *   from the file name "Artist - Title.mp3". Song id = CRC32 of its path in the folder. Beside a song: NAME.lrc or
 *   NAME.txt = its lyrics; NAME.jpg/.png/... or the folder's cover/folder/front image = its art; a NAME.norange
 *   file = its host answers 403 to any request with a Range header (the downloader's single-stream fallback).
 *   A keyword matches a song when every word of it is in the title, artist or album (case ignored).
 *
 * Hosts and paths (K = keyword, N = page, ID = song id)
 *   mp3.sogou.com        /                         home page, sets the SSUID and SUV cookies
 *                        /music.so?query=K#&page=N  search (GBK), #songlist, paging links in .p
 *                        /down.so?id=ID             song page (UTF-8), audio link in .linkbox
 *                        /tag.so?query=TAG&page=N   tag list (GB2312) of songs whose genre or language is TAG
 *                        /album.so?id=ALBUM         album page (GB2312): cover, songlist with hidden s="URL"
 *                        /lrc.so?id=ID              lyrics as plain text;  /cover/ID.EXT  the song's image
 *   music.sogou.com      /song/CHART_N.html         charts enpop, chinesep, jkpop, ukp (by language tag; songs
 *                                                   without one are in each), webbillboardp (all)
 *   ting.mbox.sogou.com  /listenV2.jsp?id=ID        audio
 *   cgi.music.soso.com   /fcgi-bin/m.q?w=K&p=N      search (GBK), .song_box, .page, var LongTailKey
 *   streamNN.qqmusic.qq.com /30ID.mp3, X.music.qzone.qq.com /D/ID.mp3   audio (Soso's resolved addresses)
 *   www.xiami.com        /app/android/search-part?type=songs&page=N&key=K   JSON;  /song/ID.mp3  audio
 *   mp3bear.com          /?q=K&p=N  search;  /track/ID  track page (onclick f('ID','KEY'));  /inc/audio.php?id=ID_KEY
 *   en.dilandau.eu       /download-mp3/K-N.html  search;  /download/ID.mp3  audio
 *   www.mp3poisk.net     /K[/N]  search;  /download/ID/NAME.mp3  audio (also dl.mp3poisk.net/ID/NAME.mp3)
 *   music.baidu.com      /search/lrc?key=TITLEARTIST  lyrics of the songs named so (div.lrc-content p)
 *   ws.audioscrobbler.com /2.0/?method=album.getinfo|artist.getimages  XML with the image address
 *   userserve-ak.last.fm /serve/SIZE/ID.EXT  the song's image
 *   any host             /file/ID.mp3  audio
 * Audio answers GET and HEAD with Content-Length, ETag, Accept-Ranges; Range gives 206 + Content-Range (416 when
 * out of the file); If-Match with another ETag gives 412. Unknown songs, hosts and paths give 404.
 */
package org.fenvarel.stub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.fenvarel.stub.Catalogue.Song;

public class SiteServer implements HttpHandler {

	private final Catalogue catalogue;
	private final SitePages pages;
	private final int wantedPort;
	private HttpServer server;
	private ExecutorService pool;
	private long visits;

	public SiteServer(File catalogueFolder) {
		this(catalogueFolder, 0);
	}

	public SiteServer(File catalogueFolder, int port) {
		catalogue = new Catalogue(catalogueFolder);
		pages = new SitePages(Integer.getInteger("sites.pageSize", 10));
		wantedPort = port;
	}

	/** Results per search page (every engine). */
	public SiteServer setPageSize(int size) {
		pages.pageSize = size;
		return this;
	}

	public synchronized SiteServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "site-server");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The direct address of a catalogue song's bytes on this server (no site's link form). */
	public String songUrl(File mp3) {
		String path = mp3.getAbsolutePath().substring(catalogue.dir().getAbsolutePath().length());
		return "http://127.0.0.1:" + port() + "/file/" + Catalogue.crc(path.replace(File.separatorChar, '/')) + ".mp3";
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : System.getProperty("sites.catalogue", "."));
		int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("sites.port", 0);
		SiteServer sites = new SiteServer(folder, port).start();
		System.out.println("Stand-in music sites on 127.0.0.1:" + sites.port() + " serving "
				+ sites.catalogue.songs().size() + " songs of " + folder.getAbsolutePath());
		System.out.println("Point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + sites.port());
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = ex.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceAll(":\\d+$", "");
			}
			String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
			route(ex, host.toLowerCase(Locale.ROOT), path, uri.getRawQuery() == null ? "" : uri.getRawQuery());
		} catch (IOException e) {
			// the client went away (e.g. a probe aborted after the headers)
		} catch (RuntimeException e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", "UTF-8", e.toString());
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String host, String path, String query) throws IOException {
		Matcher m;
		if (host.equals("mp3.sogou.com")) {
			if (path.equals("/")) {
				sogouHome(ex);
			} else if (path.equals("/music.so")) {
				Map<String, String> q = params(query, "GBK");
				String key = get(q, "query").replaceAll("#+$", "");
				send(ex, 200, "text/html", "GBK", pages.sogouSearch(key, query, catalogue.match(key), page(q, "page")));
			} else if (path.equals("/down.so")) {
				Song s = song(params(query, "UTF-8").get("id"));
				if (s == null)
					notFound(ex);
				else
					send(ex, 200, "text/html", "UTF-8", pages.sogouSong(s));
			} else if (path.equals("/tag.so")) {
				Map<String, String> q = params(query, "GBK");
				String tag = get(q, "query");
				send(ex, 200, "text/html", "GB2312", pages.sogouTag(tag, catalogue.tagged(tag), page(q, "page")));
			} else if (path.equals("/album.so")) {
				sogouAlbum(ex, get(params(query, "UTF-8"), "id"));
			} else if (path.equals("/lrc.so")) {
				Song s = song(params(query, "UTF-8").get("id"));
				List<String> lines = s == null ? null : Catalogue.lyrics(s);
				if (lines == null)
					notFound(ex);
				else
					send(ex, 200, "text/plain", "UTF-8", String.join("\n", lines));
			} else if ((m = match("/cover/(\\d+)\\.\\w+", path)) != null) {
				image(ex, song(m.group(1)));
			} else {
				common(ex, path);
			}
		} else if (host.equals("music.sogou.com") && (m = match("/song/(\\w+)_(\\d+)\\.html", path)) != null) {
			List<Song> chart = catalogue.chart(m.group(1));
			if (chart == null)
				notFound(ex);
			else
				send(ex, 200, "text/html", "GB2312", pages.sogouChart(m.group(1), chart, Math.max(1, Integer.parseInt(m.group(2)))));
		} else if (host.equals("ting.mbox.sogou.com") && path.equals("/listenV2.jsp")) {
			audio(ex, song(params(query, "GBK").get("id")));
		} else if (host.equals("cgi.music.soso.com") && path.equals("/fcgi-bin/m.q")) {
			Map<String, String> q = params(query, "GBK");
			String key = get(q, "w");
			send(ex, 200, "text/html", "GBK", pages.soso(key, "http://" + host + path + "?" + query, catalogue.match(key), page(q, "p")));
		} else if (host.matches("stream\\d+\\.qqmusic\\.qq\\.com") && (m = match("/30(\\d+)\\.mp3", path)) != null) {
			audio(ex, song(m.group(1)));
		} else if (host.endsWith(".music.qzone.qq.com") && (m = match("/\\d/(\\d+)\\.mp3", path)) != null) {
			audio(ex, song(m.group(1)));
		} else if (host.equals("www.xiami.com") && path.equals("/app/android/search-part")) {
			Map<String, String> q = params(query, "UTF-8");
			send(ex, 200, "application/json", "UTF-8", pages.xiami(catalogue.match(get(q, "key")), page(q, "page")));
		} else if (host.equals("www.xiami.com") && (m = match("/song/(\\d+)\\.mp3", path)) != null) {
			audio(ex, song(m.group(1)));
		} else if (host.equals("mp3bear.com") && path.equals("/")) {
			Map<String, String> q = params(query, "UTF-8");
			String key = get(q, "q");
			send(ex, 200, "text/html", "UTF-8", pages.mp3bear(key, catalogue.match(key), page(q, "p")));
		} else if (host.equals("mp3bear.com") && (m = match("/track/(\\d+)", path)) != null) {
			Song s = song(m.group(1));
			if (s == null)
				notFound(ex);
			else
				send(ex, 200, "text/html", "UTF-8", pages.mp3bearTrack(s));
		} else if (host.equals("mp3bear.com") && path.equals("/inc/audio.php")
				&& (m = match("(\\d+)_(\\d+)", get(params(query, "UTF-8"), "id"))) != null) {
			Song s = song(m.group(1));
			audio(ex, s != null && m.group(2).equals(String.valueOf(s.file.length())) ? s : null);
		} else if (host.equals("en.dilandau.eu") && (m = match("/download-mp3/(.*)-(\\d+)\\.html", path)) != null) {
			String key = decode(m.group(1), "UTF-8");
			send(ex, 200, "text/html", "UTF-8",
					pages.dilandau(key, m.group(1), catalogue.match(key), Math.max(1, Integer.parseInt(m.group(2)))));
		} else if (host.equals("en.dilandau.eu") && (m = match("/download/(\\d+)\\.mp3", path)) != null) {
			audio(ex, song(m.group(1)));
		} else if (host.equals("www.mp3poisk.net") && (m = match("/download/(\\d+)/.*", path)) != null) {
			audio(ex, song(m.group(1)));
		} else if (host.equals("www.mp3poisk.net") && (m = match("/([^/]*)(?:/(\\d+))?/?", path)) != null) {
			String key = decode(m.group(1), "UTF-8");
			int page = m.group(2) == null ? 1 : Math.max(1, Integer.parseInt(m.group(2)));
			send(ex, 200, "text/html", "UTF-8", pages.mp3poisk(key, m.group(1), catalogue.match(key), page));
		} else if (host.equals("dl.mp3poisk.net") && (m = match("/(\\d+)/.*", path)) != null) {
			audio(ex, song(m.group(1)));
		} else if (host.equals("music.baidu.com") && path.equals("/search/lrc")) {
			String key = get(params(query, "UTF-8"), "key");
			send(ex, 200, "text/html", "UTF-8", pages.baiduLyrics(key, lyricSongs(key)));
		} else if (host.equals("ws.audioscrobbler.com") && path.startsWith("/2.0")) {
			lastFm(ex, params(query, "UTF-8"));
		} else if (host.equals("userserve-ak.last.fm") && (m = match("/serve/\\w+/(\\d+)\\.\\w+", path)) != null) {
			image(ex, song(m.group(1)));
		} else {
			common(ex, path);
		}
	}

	/** Paths every host answers. */
	private void common(HttpExchange ex, String path) throws IOException {
		Matcher m = match("/file/(\\d+)\\.mp3", path);
		if (m != null)
			audio(ex, song(m.group(1)));
		else
			notFound(ex);
	}

	/** Sogou's home page hands each visitor its own SSUID and SUV cookies. */
	private void sogouHome(HttpExchange ex) throws IOException {
		long visit;
		synchronized (this) {
			visit = ++visits;
		}
		long now = System.currentTimeMillis();
		Headers h = ex.getResponseHeaders();
		h.add("Set-Cookie", "SSUID=" + Long.toHexString(now * 1000 + visit) + "; path=/; domain=.sogou.com");
		h.add("Set-Cookie", "SUV=" + now + String.format("%06d", visit % 1000000) + "; path=/; domain=.sogou.com");
		// the app reads the first ten header fields; a real home page sends at least that many
		h.set("Server", "nginx");
		h.set("Cache-Control", "no-cache");
		h.set("Pragma", "no-cache");
		h.set("Expires", "0");
		h.set("P3P", "CP=\"CURa ADMa DEVa PSAo PSDo OUR BUS UNI PUR INT DEM STA PRE COM NAV OTC NOI DSP COR\"");
		h.set("Vary", "Accept-Encoding");
		send(ex, 200, "text/html", "GB2312", SitePages.head("gb2312", "搜狗音乐") + "<form action=\"/music.so\">"
				+ "<input name=\"query\"/></form>\n</body></html>");
	}

	private void sogouAlbum(HttpExchange ex, String id) throws IOException {
		List<Song> songs = new ArrayList<Song>();
		String cover = null;
		for (Song s : catalogue.songs()) {
			if (!String.valueOf(s.albumId()).equals(id))
				continue;
			songs.add(s);
			File art = s.artFile();
			if (cover == null && art != null)
				cover = SitePages.SOGOU + "/cover/" + s.id + extension(art);
		}
		if (songs.isEmpty())
			notFound(ex);
		else
			send(ex, 200, "text/html", "GB2312", pages.sogouAlbum(songs, cover));
	}

	/**
	 * Baidu's key is the lower-case title (cut at "(") followed by the lower-case artist, with no separator
	 * ("unknow" when the player has no artist); spaces and signs are ignored in the comparison.
	 */
	private List<Song> lyricSongs(String key) {
		if (key.matches(".*%[0-9A-Fa-f]{2}.*"))
			key = decode(key, "UTF-8");
		String k = letters(key);
		List<Song> found = new ArrayList<Song>();
		if (k.length() == 0)
			return found;
		for (Song s : catalogue.songs()) {
			String title = letters(s.title), cut = letters(s.title.replaceAll("\\s*\\(.*", "")), artist = letters(s.artist);
			if (k.equals(title + artist) || k.equals(cut + artist) || k.equals(title + "unknow") || k.equals(cut + "unknow"))
				found.add(s);
		}
		return found;
	}

	private void lastFm(HttpExchange ex, Map<String, String> q) throws IOException {
		// Any api_key argument is ignored, so a request without one is answered here, while
		// last.fm's own web service rejects calls that carry no valid API key.
		String method = get(q, "method"), artist = get(q, "artist").trim(), album = get(q, "album").trim();
		Song found = null;
		for (Song s : catalogue.songs()) {
			boolean same = s.artist.equalsIgnoreCase(artist) || artist.length() == 0;
			if (method.equals("album.getinfo"))
				same &= s.album.equalsIgnoreCase(album) && album.length() > 0;
			if (same && s.artFile() != null) {
				found = s;
				break;
			}
		}
		String image = found == null ? null
				: "http://userserve-ak.last.fm/serve/252/" + found.id + extension(found.artFile());
		if (method.equals("album.getinfo"))
			send(ex, 200, "text/xml", "UTF-8", pages.lastFmAlbum(found, image));
		else if (method.equals("artist.getimages"))
			send(ex, 200, "text/xml", "UTF-8", pages.lastFmArtist(artist, image));
		else
			send(ex, 400, "text/xml", "UTF-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"failed\">"
					+ "<error code=\"3\">Invalid Method - No method with that name in this package</error></lfm>\n");
	}

	// ---- files ----

	private void audio(HttpExchange ex, Song s) throws IOException {
		if (s == null) {
			notFound(ex);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && s.rangeForbidden()) {
			send(ex, 403, "text/plain", "UTF-8", "Forbidden: this host serves no byte ranges");
			return;
		}
		serve(ex, s.file, "audio/mpeg", range, !s.rangeForbidden());
	}

	private void image(HttpExchange ex, Song s) throws IOException {
		File art = s == null ? null : s.artFile();
		if (art == null) {
			notFound(ex);
			return;
		}
		String ext = extension(art).substring(1);
		serve(ex, art, "image/" + (ext.equals("jpg") ? "jpeg" : ext), null, false);
	}

	private void serve(HttpExchange ex, File f, String type, String range, boolean ranges) throws IOException {
		long size = f.length();
		String etag = "\"" + Long.toHexString(f.lastModified()) + "-" + Long.toHexString(size) + "\"";
		String ifMatch = ex.getRequestHeaders().getFirst("If-Match");
		if (ifMatch != null && !ifMatch.trim().equals("*") && !ifMatch.contains(etag)) {
			send(ex, 412, "text/plain", "UTF-8", "Precondition Failed");
			return;
		}
		Headers h = ex.getResponseHeaders();
		long from = 0, to = size - 1;
		int code = 200;
		Matcher m = range == null || !ranges ? null : match("bytes=(\\d*)-(\\d*)", range.trim());
		if (m != null && m.group(1).length() + m.group(2).length() > 0) {
			if (m.group(1).length() == 0) {
				from = Math.max(0, size - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				if (m.group(2).length() > 0)
					to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				h.set("Content-Range", "bytes */" + size);
				send(ex, 416, "text/plain", "UTF-8", "Requested Range Not Satisfiable");
				return;
			}
			code = 206;
			h.set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		h.set("Content-Type", type);
		h.set("Accept-Ranges", ranges ? "bytes" : "none");
		h.set("ETag", etag);
		h.set("Last-Modified", date.format(new Date(f.lastModified())));
		long length = to - from + 1;
		if (ex.getRequestMethod().equals("HEAD") || length <= 0) {
			h.set("Content-Length", String.valueOf(Math.max(0, length)));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, length);
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try {
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[16384];
			while (length > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (n < 0)
					break;
				out.write(buf, 0, n);
				length -= n;
			}
			out.flush();
		} finally {
			in.close();
		}
	}

	// ---- helpers ----

	/** Writes a text page; characters the charset lacks become numeric character references. */
	private static void send(HttpExchange ex, int code, String type, String charset, String body) throws IOException {
		CharsetEncoder enc = Charset.forName(charset).newEncoder();
		StringBuilder b = new StringBuilder(body.length());
		for (int i = 0; i < body.length(); i = body.offsetByCodePoints(i, 1)) {
			int cp = body.codePointAt(i);
			String c = new String(Character.toChars(cp));
			b.append(enc.canEncode(c) ? c : "&#" + cp + ";");
		}
		ByteBuffer bb = enc.encode(CharBuffer.wrap(b));
		byte[] bytes = new byte[bb.remaining()];
		bb.get(bytes);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=" + charset);
		boolean head = ex.getRequestMethod().equals("HEAD");
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
		ex.sendResponseHeaders(code, head || bytes.length == 0 ? -1 : bytes.length);
		if (!head && bytes.length > 0)
			ex.getResponseBody().write(bytes);
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "UTF-8", "Not Found");
	}

	private Song song(String id) {
		return id != null && id.matches("\\d{1,18}") ? catalogue.byId(Long.parseLong(id)) : null;
	}

	private static Matcher match(String regex, String s) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.matches() ? m : null;
	}

	private static Map<String, String> params(String query, String charset) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), decode(pair.substring(eq + 1), charset));
		}
		return q;
	}

	private static String get(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null ? "" : v;
	}

	private static int page(Map<String, String> q, String name) {
		String v = get(q, name);
		return v.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(v)) : 1;
	}

	private static String decode(String s, String charset) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			return s;
		}
	}

	private static String letters(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : Catalogue.lower(s).toCharArray())
			if (Character.isLetterOrDigit(c))
				b.append(c);
		return b.toString();
	}

	private static String extension(File f) {
		String n = f.getName();
		return Catalogue.lower(n.substring(n.lastIndexOf('.')));
	}
}
