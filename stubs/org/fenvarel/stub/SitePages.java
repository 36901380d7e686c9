/*
 * Stand-in for the music sites this app reads, which cannot be reached here. This part writes each site's
 * page, in the markup or JSON that the app's parser of that site reads, from catalogue songs (Catalogue):
 * search pages with their paging links, resolve pages, chart and tag lists, album, lyric and last.fm pages.
 * Page and link forms are listed in SiteServer.
 */
package org.fenvarel.stub;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.fenvarel.stub.Catalogue.Song;

class SitePages {

	static final String SOGOU = "http://mp3.sogou.com";

	/** Songs on one chart or tag page (fetch.SearchTask and SearchTask2 scan at most a few dozen rows well). */
	static final int LIST_PAGE = 30;

	int pageSize;

	SitePages(int pageSize) {
		this.pageSize = pageSize;
	}

	int pages(List<Song> all) {
		return (all.size() + pageSize - 1) / pageSize;
	}

	List<Song> page(List<Song> all, int page) {
		return page(all, page, pageSize);
	}

	static List<Song> page(List<Song> all, int page, int pageSize) {
		int from = Math.min(all.size(), Math.max(0, (page - 1) * pageSize));
		return all.subList(from, Math.min(all.size(), from + pageSize));
	}

	// ---- mp3.sogou.com ----

	/** music.so: #songlist rows of 9 cells, paging links in .p (query strings for music.so). */
	String sogouSearch(String key, String rawQuery, List<Song> all, int page) {
		StringBuilder b = head("gbk", key);
		b.append("<table id=\"songlist\"><tr><th>序号</th><th>歌曲</th><th>歌手</th><th>专辑</th><th>试听</th>"
				+ "<th>歌词</th><th>下载</th><th>链接</th><th>时长</th></tr>\n");
		int n = (page - 1) * pageSize;
		for (Song s : page(all, page)) {
			b.append("<tr><td>").append(++n).append("</td><td><a href=\"/down.so?id=").append(s.id)
					.append("\" title=\"").append(h(s.title)).append("\">").append(h(s.title))
					.append("</a></td><td><a href=\"/music.so?pf=mp3&amp;ac=1&amp;query=").append(enc(s.artist, "GBK"))
					.append("\">").append(h(s.artist)).append("</a></td><td>");
			if (s.album.length() > 0)
				b.append("<a href=\"").append(SOGOU).append("/album.so?id=").append(s.albumId()).append("\">")
						.append(h(s.album)).append("</a>");
			b.append("</td><td><a href=\"/file/").append(s.id).append(".mp3\">试听</a></td><td>")
					.append(s.lyricFile() != null ? "<a href=\"/lrc.so?id=" + s.id + "\">歌词</a>" : "")
					.append("</td><td><a href=\"javascript:void(0);\" onclick=\"dl('/down.so?id=").append(s.id)
					.append("','").append(s.id).append("')\">下载</a></td><td><a href=\"/down.so?id=").append(s.id)
					.append("&amp;from=link\">链接</a></td><td>").append(s.time()).append("</td></tr>\n");
		}
		b.append("</table>\n<div class=\"p\">");
		String base = rawQuery.replaceAll("&page=\\d*", "");
		if (page > 1)
			b.append("<a href=\"?").append(h(base)).append("&amp;page=").append(page - 1)
					.append("\" uigs=\"music_page_up\">上一页</a> ");
		b.append("<span>").append(page).append("</span>");
		if (page < pages(all))
			b.append(" <a href=\"?").append(h(base)).append("&amp;page=").append(page + 1)
					.append("\" uigs=\"music_page_down\">下一页</a>");
		return b.append("</div>\n</body></html>").toString();
	}

	/** down.so: the song page; the first .linkbox link is the audio. */
	String sogouSong(Song s) {
		StringBuilder b = head("utf-8", s.fullName());
		b.append("<div class=\"info\"><h1>").append(h(s.title)).append("</h1><p>").append(h(s.artist))
				.append("</p><p>").append(h(s.album)).append("</p></div>\n<div class=\"linkbox\"><a href=\"")
				.append(SOGOU).append("/file/").append(s.id).append(".mp3\">").append(h(s.fullName()))
				.append(".mp3</a></div>\n</body></html>");
		return b.toString();
	}

	/**
	 * music.sogou.com/song/NAME_N.html: two songs a row, names URL-encoded as GBK, scanned as a string by
	 * fetch.SearchTask, so the rows carry no white space between cells.
	 */
	String sogouChart(String name, List<Song> all, int page) {
		StringBuilder b = head("gb2312", name);
		b.append("<table style=\"border-bottom: medium none;\" width=\"100%\"><tbody>\n");
		List<Song> list = page(all, page, LIST_PAGE);
		int n = (page - 1) * LIST_PAGE;
		for (int i = 0; i < list.size(); i += 2) {
			b.append("<tr >");
			for (int j = i; j < i + 2 && j < list.size(); j++) {
				Song s = list.get(j);
				b.append("<td>").append(++n).append("</td><td class=\"songname\" width=\"45%\"")
						.append(j == i ? " height=\"30\"" : "").append("><a title=\"").append(enc(s.title, "GBK"))
						.append("\" href=\"javascript:void(0);\">").append(enc(s.title, "GBK"))
						.append("</a></td><td class=\"singger\" title=\"").append(enc(s.artist, "GBK"))
						.append("\">").append(enc(s.artist, "GBK")).append("</td><td>").append(s.time())
						.append("</td><td><a href=\"").append(SOGOU).append("/down.so?id=").append(s.id)
						.append("\">试听</a></td><td><a href=\"").append(SOGOU).append("/down.so?id=").append(s.id)
						.append("\">下载</a></td><td>").append(s.size()).append("</td>");
			}
			b.append("</tr>\n");
		}
		return b.append("</tbody></table>\n</body></html>").toString();
	}

	/**
	 * tag.so: #songlist rows scanned as a string by SearchTask2: number, name (title, o2 link), artist,
	 * album (title, href), preview, favourite, download (window.open path), lyric.
	 */
	String sogouTag(String tag, List<Song> all, int page) {
		StringBuilder b = head("gb2312", tag);
		b.append("<table id=\"songlist\" class=\"tag\"><tr><th>序号</th><th>歌曲</th><th>歌手</th><th>专辑</th>"
				+ "<th>试听</th><th>收藏</th><th>下载</th><th>歌词</th></tr>\n");
		int n = (page - 1) * LIST_PAGE;
		for (Song s : page(all, page, LIST_PAGE)) {
			b.append("<tr><td>").append(++n).append("</td><td class=\"songname\"><a href=\"javascript:void(0);\" title=\"")
					.append(enc(s.title, "GBK")).append("\" onClick=\"o2('").append(enc("id=" + s.id, "GBK"))
					.append("');return false;\">").append(enc(s.title, "GBK"))
					.append("</a></td><td class=\"singer\"><a title=\"").append(enc(s.artist, "GBK"))
					.append("\" href=\"/music.so?query=").append(enc(s.artist, "GBK")).append("\">")
					.append(enc(s.artist, "GBK")).append("</a></td><td class=\"album\"><a title=\"")
					.append(enc(s.album, "GBK")).append("\" href=\"").append(SOGOU).append("/album.so?id=")
					.append(s.albumId()).append("\">").append(enc(s.album, "GBK"))
					.append("</a></td><td class=\"pre\">").append(s.time())
					.append("</td><td class=\"fav\">+</td><td class=\"conn\"><a href=\"javascript:void(0);\" "
							+ "onclick=\"window.open('/down.so?id=").append(s.id)
					.append("','_blank')\">下载</a></td><td class=\"lrc\">")
					.append(s.lyricFile() != null ? "<a href=\"/lrc.so?id=" + s.id + "\">歌词</a>" : "-")
					.append("</td></tr>\n");
		}
		b.append("</table>\n<div class=\"p\">");
		String base = "?query=" + enc(tag, "GBK") + "&w=02200000";
		if (page > 1)
			b.append("<a href=").append(base).append("&page=").append(page - 1).append(">上一页</a> ");
		if (page * LIST_PAGE < all.size())
			b.append("<a href=").append(base).append("&page=").append(page + 1)
					.append(" uigs=\"music_page_down\">下一页</a>");
		return b.append("</div>\n</body></html>").toString();
	}

	/** album.so: the cover between "cmain" and "cimg", then the songlist rows with a hidden s="URL". */
	String sogouAlbum(List<Song> songs, String coverUrl) {
		Song first = songs.get(0);
		StringBuilder b = head("gb2312", first.album);
		b.append("<div class=\"cmain\">");
		if (coverUrl != null)
			b.append("<img src=\"").append(coverUrl).append("\" alt=\"\"/>");
		b.append("<div class=\"cimg\"><h2>").append(h(first.album)).append("</h2><p>").append(h(first.artist))
				.append("</p></div></div>\n<table class=\"songlist\"><tr><th>序号</th><th>歌曲</th><th>歌手</th>"
						+ "<th>时长</th><th>大小</th></tr>\n");
		int n = 0;
		for (Song s : songs)
			b.append("<tr><td class=\"number\">").append(++n).append("</td><td><input type=\"hidden\" s=\"")
					.append(SOGOU).append("/file/").append(s.id).append(".mp3\"/>").append(h(s.title))
					.append("</td><td class=\"artist\">").append(h(s.artist)).append("</td><td class=\"time\">")
					.append(s.time()).append("</td><td class=\"size\">").append(s.size()).append("</td></tr>\n");
		return b.append("</table>\n</body></html>").toString();
	}

	// ---- cgi.music.soso.com ----

	/**
	 * m.q: .song_box rows of 11 cells (cell 0 holds the stream address up to ';', 1 singer, 2 title, 3 album
	 * with the mp3 address, 7 a Sogou-style download path, 10 size); .page holds .bt_songlist_next while
	 * more pages follow; LongTailKey is the key of this query.
	 */
	String soso(String key, String url, List<Song> all, int page) {
		StringBuilder b = head("gbk", key);
		b.append("<script type=\"text/javascript\">\nvar LongTailKey = \"")
				.append(Long.toHexString(Catalogue.crc(key))).append("\";\n</script>\n");
		b.append("<div class=\"song_box\"><table><tr><th></th><th>歌手</th><th>歌曲</th><th>专辑</th><th>试听</th>"
				+ "<th>歌词</th><th>收藏</th><th>下载</th><th>铃声</th><th>分享</th><th>大小</th></tr>\n");
		for (Song s : page(all, page)) {
			b.append("<tr><td><input type=\"checkbox\" value=\"").append(s.id)
					.append("\"/><span style=\"display:none\">").append(s.id)
					.append("@http://stream3.qqmusic.qq.com/12").append(s.id).append(".wma;").append(h(s.title))
					.append("</span></td><td><a href=\"m.q?w=").append(enc(s.artist, "GBK")).append("&amp;p=1\">")
					.append(h(s.artist)).append("</a></td><td><a href=\"m.q?w=").append(enc(s.title, "GBK"))
					.append("&amp;p=1\">").append(h(s.title)).append("</a></td><td><a href=\"http://stream13.qqmusic.qq.com/30")
					.append(s.id).append(".mp3\">").append(h(s.album)).append("</a></td><td>").append(s.time())
					.append("</td><td>").append(s.lyricFile() != null ? "有" : "").append("</td><td>+</td><td>")
					.append("<a href=\"/down.so?id=").append(s.id).append("\">下载</a></td><td></td><td></td><td>")
					.append(s.size()).append("</td></tr>\n");
		}
		b.append("</table></div>\n<div class=\"page\"><span>").append(page).append("</span>");
		if (page < pages(all))
			b.append(" <a class=\"bt_songlist_next\" href=\"").append(h(url.replaceAll("&p=\\d*", "")))
					.append("&amp;p=").append(page + 1).append("\">下一页</a>");
		return b.append("</div>\n</body></html>").toString();
	}

	// ---- www.xiami.com ----

	/** search-part: {"data":[{id,name,artist_name,album_name,location}...]} */
	String xiami(List<Song> all, int page) {
		StringBuilder b = new StringBuilder("{\"status\":\"ok\",\"total\":").append(all.size()).append(",\"data\":[");
		boolean first = true;
		for (Song s : page(all, page)) {
			b.append(first ? "" : ",").append("{\"id\":\"").append(s.id).append("\",\"name\":").append(js(s.title))
					.append(",\"artist_name\":").append(js(s.artist)).append(",\"album_name\":").append(js(s.album))
					.append(",\"length\":\"").append(s.seconds).append("\",\"location\":\"http://www.xiami.com/song/")
					.append(s.id).append(".mp3\"}");
			first = false;
		}
		return b.append("]}").toString();
	}

	// ---- mp3bear.com ----

	/** "/?q=K[&p=N]": the first table's rows link "/track/ID"; #pagination has one child per page. */
	String mp3bear(String key, List<Song> all, int page) {
		StringBuilder b = head("utf-8", key);
		b.append("<table class=\"songs\"><tr><th>Title</th><th>Duration</th><th>Size</th></tr>\n");
		for (Song s : page(all, page))
			b.append("<tr><td><a href=\"/track/").append(s.id).append("\">").append(h(s.fullName()))
					.append("</a></td><td>").append(s.time()).append("</td><td>").append(s.size()).append("</td></tr>\n");
		b.append("</table>\n<div id=\"pagination\">");
		for (int p = 1; p <= pages(all); p++)
			b.append(p == page ? "<b>" + p + "</b>" : "<a href=\"/?q=" + h(enc(key, "UTF-8")) + "&amp;p=" + p + "\">"
					+ p + "</a>");
		return b.append("</div>\n</body></html>").toString();
	}

	/** "/track/ID": the download link's onclick f('ID','KEY') makes "/inc/audio.php?id=ID_KEY". */
	String mp3bearTrack(Song s) {
		StringBuilder b = head("utf-8", s.fullName());
		b.append("<h1>").append(h(s.fullName())).append("</h1>\n<div id=\"tabmenu\"><div id=\"t1\"><a href=\"#\" "
				+ "onclick=\"f('").append(s.id).append("','").append(s.file.length())
				.append("')\">Download</a></div><div id=\"t2\">").append(s.time()).append("</div></div>\n</body></html>");
		return b.toString();
	}

	// ---- en.dilandau.eu ----

	/** download-mp3/K-N.html: table.glist rows with .name and a[url]; div.pagination previous/next links. */
	String dilandau(String key, String rawKey, List<Song> all, int page) {
		StringBuilder b = head("utf-8", key);
		b.append("<table class=\"glist\"><tbody><tr><th>Song</th><th>Time</th><th></th></tr>\n");
		for (Song s : page(all, page))
			b.append("<tr><td class=\"name\">").append(h(s.fullName())).append("</td><td>").append(s.time())
					.append("</td><td><a class=\"button\" href=\"http://en.dilandau.eu/download/\" url=\"")
					.append(s.id).append(".mp3\">Download</a></td></tr>\n");
		b.append("</tbody></table>\n<div class=\"pagination\">");
		if (page > 1)
			b.append("<a class=\"previous_page\" href=\"/download-mp3/").append(rawKey).append("-").append(page - 1)
					.append(".html\">&laquo;</a>");
		b.append("<span class=\"current\">").append(page).append("</span>");
		if (page < pages(all))
			b.append("<a class=\"next_page\" href=\"/download-mp3/").append(rawKey).append("-").append(page + 1)
					.append(".html\">&raquo;</a>");
		return b.append("</div>\n</body></html>").toString();
	}

	// ---- www.mp3poisk.net ----

	/** "/K[/N]": ul.results li.song-holder; div.pagination ul.inline has one li per page, b = this page. */
	String mp3poisk(String key, String rawKey, List<Song> all, int page) {
		StringBuilder b = head("utf-8", key);
		b.append("<ul class=\"results\">\n");
		for (Song s : page(all, page))
			b.append("<li class=\"song-holder\"><div class=\"controls\"><a class=\"playlink\" href=\"http://www.mp3poisk.net/download/")
					.append(s.id).append("/").append(slug(s.fullName())).append(".mp3\">play</a></div><div class=\"track-info\">"
							+ "<div class=\"dots\"><span class=\"artist\">").append(h(s.artist))
					.append("</span> - <span class=\"title\">").append(h(s.title)).append("</span>")
					.append(s.album.length() > 0 ? " <a class=\"album-link no-ajax\" href=\"/" + h(enc(s.album, "UTF-8"))
							+ "\">" + h(s.album) + "</a>" : "")
					.append("</div><div class=\"time\">").append(s.time()).append("</div></div></li>\n");
		b.append("</ul>\n");
		if (all.size() > 0) {
			b.append("<div class=\"pagination\"><ul class=\"inline\">");
			for (int p = 1; p <= pages(all); p++)
				b.append(p == page ? "<li><b>" + p + "</b></li>" : "<li><a href=\"/" + rawKey + (p > 1 ? "/" + p : "")
						+ "\">" + p + "</a></li>");
			b.append("</ul></div>\n");
		}
		return b.append("</body></html>").toString();
	}

	// ---- music.baidu.com ----

	/** search/lrc: one li per song with lyrics, each with div.lrc-content p holding lines split by <br />. */
	String baiduLyrics(String key, List<Song> songs) {
		StringBuilder b = head("utf-8", key);
		b.append("<div class=\"lrc-list\"><ul>\n");
		for (Song s : songs) {
			List<String> lines = Catalogue.lyrics(s);
			if (lines == null)
				continue;
			b.append("<li><div class=\"song-content\"><span class=\"song-title\">").append(h(s.title))
					.append("</span><span class=\"artist-title\">").append(h(s.artist))
					.append("</span></div><div class=\"lrc-content\"><p>");
			for (int i = 0; i < lines.size(); i++)
				b.append(i > 0 ? "<br />" : "").append(h(lines.get(i)));
			b.append("</p></div></li>\n");
		}
		return b.append("</ul></div>\n</body></html>").toString();
	}

	// ---- ws.audioscrobbler.com ----

	/** album.getinfo: image tags, the extralarge one read by AlbumArtTask. */
	String lastFmAlbum(Song s, String imageUrl) {
		if (imageUrl == null)
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"failed\"><error code=\"6\">Album not found"
					+ "</error></lfm>\n";
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"ok\"><album><name>")
				.append(h(s.album)).append("</name><artist>").append(h(s.artist)).append("</artist>\n");
		for (String size : new String[] { "small", "medium", "large", "extralarge" })
			b.append("<image size=\"").append(size).append("\">").append(imageUrl).append("</image>\n");
		return b.append("</album></lfm>\n").toString();
	}

	/** artist.getimages: sizes of one image, the "extralarge" size read by AlbumArtTask. */
	String lastFmArtist(String artist, String imageUrl) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"ok\"><images artist=\"")
				.append(h(artist)).append("\" page=\"1\" perPage=\"1\" total=\"").append(imageUrl == null ? 0 : 1)
				.append("\">\n");
		if (imageUrl != null)
			b.append("<image><url>").append(imageUrl).append("</url><sizes><size name=\"original\" width=\"0\" height=\"0\">")
					.append(imageUrl).append("</size><size name=\"extralarge\" width=\"252\" height=\"252\">")
					.append(imageUrl).append("</size></sizes></image>\n");
		return b.append("</images></lfm>\n").toString();
	}

	// ---- helpers ----

	static StringBuilder head(String charset, String title) {
		return new StringBuilder("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=")
				.append(charset).append("\"><title>").append(h(title)).append("</title></head><body>\n");
	}

	static String h(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String enc(String s, String charset) {
		try {
			return URLEncoder.encode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON string with every non-ASCII character escaped, so any reader charset decodes it. */
	static String js(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	static String slug(String s) {
		String slug = s.replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_+|_+$", "");
		return slug.length() > 0 ? slug : "track";
	}
}
