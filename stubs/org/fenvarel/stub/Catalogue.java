/*
 * Stand-in for the music sites this app reads (Sogou, Soso/QQ, Xiami, mp3bear, Dilandau, mp3poisk, Baidu
 * lyrics, last.fm), which cannot be reached here. This part is the catalogue every answer of SiteServer is
 * computed from: the MP3 files under one folder, their ID3 tags read with jaudiotagger (else the file name
 * "Artist - Title.mp3"), a lyric file (.lrc/.txt) and an image beside each file, and a ".norange" marker file
 * beside a song whose host refuses byte ranges (403), as some song hosts do.
 */
package org.fenvarel.stub;

import java.io.File;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.reference.Languages;

class Catalogue {

	static class Song {
		long id;
		File file;
		String path;
		long stamp;
		String title = "", artist = "", album = "", genre = "", language = "";
		int seconds;

		/** Id of the album (artist + album), used by the album pages. */
		long albumId() {
			return crc(lower(artist) + "\u0000" + lower(album));
		}

		String time() {
			return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		}

		String size() {
			return String.format(Locale.US, "%.2fM", file.length() / 1048576.0);
		}

		/** "Artist - Title", or the title alone when the artist is unknown. */
		String fullName() {
			return artist.length() > 0 ? artist + " - " + title : title;
		}

		String text() {
			return lower(title + "\n" + artist + "\n" + album);
		}

		File beside(String ext) {
			String name = file.getName();
			File f = new File(file.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ext);
			return f.isFile() ? f : null;
		}

		boolean rangeForbidden() {
			return beside(".norange") != null;
		}

		File lyricFile() {
			File f = beside(".lrc");
			return f != null ? f : beside(".txt");
		}

		/** The image named like the song, else the folder's image (cover, folder, front first). */
		File artFile() {
			for (String ext : IMAGES) {
				File f = beside(ext);
				if (f != null)
					return f;
			}
			File[] all = file.getParentFile().listFiles();
			if (all == null)
				return null;
			Arrays.sort(all);
			File found = null;
			for (File f : all) {
				String n = lower(f.getName());
				if (!f.isFile() || !isImage(n))
					continue;
				if (n.startsWith("cover") || n.startsWith("folder") || n.startsWith("front"))
					return f;
				if (found == null)
					found = f;
			}
			return found;
		}
	}

	static final String[] IMAGES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };

	static boolean isImage(String name) {
		for (String ext : IMAGES)
			if (name.endsWith(ext))
				return true;
		return false;
	}

	/** Sogou's tag names and the genres or languages each stands for. */
	static final String[][] TAGS = { { "乡村", "country" }, { "拉丁", "latin" }, { "爵士蓝调", "jazz", "blues" },
			{ "说唱", "rap" }, { "摇滚", "rock" }, { "电子音乐", "electronic", "techno", "dance" },
			{ "嘻哈", "hip-hop", "hip hop" }, { "古典音乐", "classical" }, { "英语", "english" }, { "法语", "french" },
			{ "德语", "german" }, { "西班牙语", "spanish" }, { "意大利语", "italian" }, { "日语", "japanese" },
			{ "韩语", "korean" }, { "俄语", "russian" }, { "印度语", "hindi", "indian" } };

	/** The language a Sogou chart lists; songs with no language tag are in every chart. */
	static final String[][] CHARTS = { { "enpop", "english" }, { "chinesep", "chinese" },
			{ "jkpop", "japanese", "korean" }, { "ukp", "english" }, { "webbillboardp" } };

	private final File dir;
	private final Map<String, Song> known = new HashMap<String, Song>();

	static {
		Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
	}

	Catalogue(File dir) {
		this.dir = dir;
	}

	File dir() {
		return dir;
	}

	/** All songs, in path order; files added or changed since the last call are read again. */
	synchronized List<Song> songs() {
		List<File> files = new ArrayList<File>();
		collect(dir, files);
		List<Song> songs = new ArrayList<Song>();
		Map<String, Song> seen = new HashMap<String, Song>();
		String root = dir.getAbsolutePath();
		for (File f : files) {
			String path = f.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
			long stamp = f.lastModified() * 31 + f.length();
			Song s = known.get(path);
			if (s == null || s.stamp != stamp)
				s = read(f, path, stamp);
			seen.put(path, s);
			songs.add(s);
		}
		known.clear();
		known.putAll(seen);
		return songs;
	}

	Song byId(long id) {
		for (Song s : songs())
			if (s.id == id)
				return s;
		return null;
	}

	/** Songs whose title, artist or album hold every word of the keyword (case ignored). */
	List<Song> match(String keyword) {
		List<Song> found = new ArrayList<Song>();
		String[] words = lower(keyword).trim().split("\\s+");
		if (words[0].length() == 0)
			return found;
		for (Song s : songs()) {
			String text = s.text();
			boolean all = true;
			for (String w : words)
				all &= text.contains(w);
			if (all)
				found.add(s);
		}
		return found;
	}

	/** Songs whose genre or language is the tag (Sogou's name or its English names). */
	List<Song> tagged(String tag) {
		List<String> names = new ArrayList<String>();
		names.add(lower(tag.trim()));
		for (String[] t : TAGS)
			if (t[0].equals(tag.trim()))
				names.addAll(Arrays.asList(t).subList(1, t.length));
		List<Song> found = new ArrayList<Song>();
		for (Song s : songs())
			for (String n : names)
				if (n.length() > 0 && (lower(s.genre).contains(n) || lower(s.language).contains(n))) {
					found.add(s);
					break;
				}
		return found;
	}

	/** Songs of a chart page name (enpop, chinesep, ...), or null when there is no such chart. */
	List<Song> chart(String name) {
		for (String[] c : CHARTS) {
			if (!c[0].equals(name))
				continue;
			List<Song> found = new ArrayList<Song>();
			for (Song s : songs()) {
				boolean in = c.length == 1 || s.language.length() == 0;
				for (int i = 1; i < c.length; i++)
					in |= lower(s.language).contains(c[i]);
				if (in)
					found.add(s);
			}
			return found;
		}
		return null;
	}

	/** The lyric lines beside the song without LRC time and info tags, or null. */
	static List<String> lyrics(Song s) {
		File f = s.lyricFile();
		if (f == null)
			return null;
		String text;
		try {
			byte[] b = Files.readAllBytes(f.toPath());
			try {
				text = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(b)).toString();
			} catch (CharacterCodingException e) {
				text = new String(b, "GBK");
			}
		} catch (Exception e) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		for (String line : text.replace("\uFEFF", "").split("\r?\n|\r")) {
			if (line.matches("\\s*\\[[A-Za-z]+:.*\\]\\s*"))
				continue;
			lines.add(line.replaceAll("\\[\\d+:\\d+([.:]\\d+)?\\]", "").trim());
		}
		while (lines.size() > 0 && lines.get(0).length() == 0)
			lines.remove(0);
		return lines;
	}

	private static void collect(File d, List<File> out) {
		File[] all = d.listFiles();
		if (all == null)
			return;
		Arrays.sort(all);
		for (File f : all) {
			if (f.isDirectory())
				collect(f, out);
			else if (lower(f.getName()).endsWith(".mp3"))
				out.add(f);
		}
	}

	private static Song read(File f, String path, long stamp) {
		Song s = new Song();
		s.file = f;
		s.path = path;
		s.stamp = stamp;
		s.id = crc(path);
		try {
			AudioFile af = AudioFileIO.read(f);
			s.seconds = af.getAudioHeader().getTrackLength();
			Tag tag = af.getTag();
			if (tag != null) {
				s.title = tag.getFirst(FieldKey.TITLE).trim();
				s.artist = tag.getFirst(FieldKey.ARTIST).trim();
				s.album = tag.getFirst(FieldKey.ALBUM).trim();
				s.genre = genre(tag.getFirst(FieldKey.GENRE).trim());
				s.language = language(first(tag, FieldKey.LANGUAGE));
			}
		} catch (Exception e) {
			// not readable as tagged audio: the file name alone names it
		}
		if (s.title.length() == 0) {
			String name = f.getName().substring(0, f.getName().length() - 4);
			int dash = name.indexOf(" - ");
			s.title = dash > 0 ? name.substring(dash + 3).trim() : name;
			if (dash > 0 && s.artist.length() == 0)
				s.artist = name.substring(0, dash).trim();
		}
		return s;
	}

	private static String first(Tag tag, FieldKey key) {
		try {
			return tag.getFirst(key).trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** ID3 genres may be numbers ("17" or "(17)"); they become names. */
	private static String genre(String g) {
		String n = g.replaceAll("^\\((\\d+)\\).*", "$1");
		if (n.matches("\\d+")) {
			String name = GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(n));
			return name != null ? name : g;
		}
		return g;
	}

	/** ISO 639-2 codes ("eng") become names ("English"). */
	private static String language(String code) {
		Object name = code.length() == 3 ? Languages.getInstanceOf().getValueForId(lower(code)) : null;
		return name != null ? name.toString() : code;
	}

	static String lower(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ROOT);
	}

	static long crc(String s) {
		CRC32 c = new CRC32();
		c.update(s.getBytes(Charset.forName("UTF-8")));
		return c.getValue();
	}
}
