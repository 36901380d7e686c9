/*
 * Runs a song search off the main thread: it fetches a result page, scans its songlist table row
 * by row, and turns each complete row into a SongItem. search builds the page address from its
 * String parameters and cuts the table out with between. It then walks rows and cells by moving
 * index offsets forward. Each parsed item goes through publishProgress, so onProgressUpdate hands
 * it to the listener on the main thread. The listener sees onSearchStart first, then zero or more
 * onSongFound calls, then onSearchEnd. Cancelling clears the listener, so later callbacks are
 * dropped.
 */
package org.drarorex.fenvarel.fetch;

import android.os.AsyncTask;

import java.net.URLDecoder;

public class SearchTask2 extends AsyncTask {
    /**
     * Null means no callbacks: every callback checks it, and onCancelled sets it to null.
     */
    private SearchListener2 listener = null;
    
    public SearchTask2(SearchListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... params) {
            // params must be a String array. Element 0 selects the mode and element 1 carries the
            // keyword or page address, as search reads them.
            return search((String[])params);
        }
    @Override
    protected void onPreExecute() {
        if(listener != null)
            listener.onSearchStart();
    }
    
    @Override
    protected void onProgressUpdate(Object... progress) {
        if(listener != null) {
            // Progress values are either SongItem rows or the StringPair of pager links published
            // at the end of search. Only SongItems reach the listener; the pair is only logged.
            if(SongItem.class.isInstance(progress[0])) {
                listener.onSongFound((SongItem)progress[0]);
                org.drarorex.fenvarel.fetch.Logger.error("Music", "search... update 1 ");
            }
            else if(StringPair.class.isInstance(progress[0])) {
                org.drarorex.fenvarel.fetch.Logger.error("Music", "search... update 2 ");
            }
            }
    }

    @Override
    protected void onPostExecute(Object result) {
        // search returns 1 after the table was scanned and 0 on any early exit; onSearchResult
        // maps that to the failed flag.
        onSearchResult((Integer)result);
    }
    
    protected void onSearchResult(Integer param) {           
        // Any value other than 1 reports failure, so a page with a table but no usable rows still
        // counts as success.
        if(listener != null)
            listener.onSearchEnd((param == 1 ? false : true));
    }

    @Override
    protected void onCancelled() {
        // Clearing the listener makes onProgressUpdate and onSearchResult silent for the rest of
        // the task.
        listener = null;
    }

    public static String between(String val, String left, String right) {
        return between(val, 0, left, right);
    }

    /**
     * Returns the text strictly between the first left at or after startIndex and the next right
     * after it, or null when either is missing. Example: val "a[x]b", left "[", right "]": i=1,
     * then i=2 after skipping left, j=3, result "x".
     */
    public static String between(String val, int startIndex, 
        String left, String right) {
        String result = null;
        int i = val.indexOf(left, startIndex);
        if(i >= 0) {
            i += left.length();
            int j = val.indexOf(right, i);
            if(j >= 0) {
                result = val.substring(i,j);
            }
        }
        return result;
    }

    protected Integer search(String... params) {
        String searchString = params[0];
        String url = null;
        
        // Mode "1" turns a keyword into the search address via KeywordEncoder. Mode "2" takes a
        // ready page address, such as a pager link. Any other mode fails at once with 0.
        if(searchString.equals("1")) {
            url = KeywordEncoder.encode(params[1]);
            org.drarorex.fenvarel.fetch.Logger.error("Music", "search...1 " + url);
            
        }
        else if(searchString.equals("2")) {
            url = params[1];
            
        }
        else {
            return 0;
        }
        org.drarorex.fenvarel.fetch.Logger.error("Music", "search...3 ");
        String urlContent = SogouHttp.fetchWithSogouCookie(url);
        // A null body means the fetch failed, and the search ends as failed.
        if(urlContent == null) {
            return 0;
        }
        org.drarorex.fenvarel.fetch.Logger.error("Music", "search...4 ");
        // Only the start of the opening tag is matched, so any attributes after the id stay in the
        // table text and don't stop the match.
        String table = between(urlContent, "<table id=\"songlist\"", "</table>");
        if(table == null) {
            return 0;
        }
        String theader = between(table, 0, "<th", "</tr>");
        if(theader == null) {
            return 0;
        }
        // The header text ends at its first "</tr>". Its length is the offset from which the first
        // data row is searched.
        int basePos = theader.length();
        // Each row value is the text after "<tr" up to "</tr>", so it begins with the rest of the
        // opening tag, for example "><td>...".
        String row = between(table, basePos, "<tr", "</tr>");
        // Every way out of an iteration, skip or publish, first advances basePos by row.length().
        // Without that, between would find the same row again and the loop would never end.
        while(row != null) {
            // From the start of the row's inner text, adding its length below reaches the row's end.
            basePos = table.indexOf("<tr", basePos) + "<tr".length();
            SongItem si = new SongItem();
            // elementBasePos walks through the current row's cells in fixed order: number, name,
            // artist, album, pre, favor, connect, lyric. The pre and favor cells are only required
            // to exist.
            int elementBasePos = 0;
            org.drarorex.fenvarel.fetch.Logger.error("Music", "row : " + row);
            String songnumber = between(row, 0, "<td", "</td>");
            // A row missing any expected cell, or one whose cell fails to parse, is skipped
            // without publishing an item.
            if(songnumber == null) {
            	 basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            // 8 = length of "<td" plus "</td>"
            elementBasePos = row.indexOf("<td", elementBasePos) + songnumber.length() + 8;
            

            // elementBasePos now sits just past the number cell. For row "><td>1</td><td..." the
            // first "<td" is at 1 and the cell text ">1" has length 2, so 1 + 2 + 8 = 11, the
            // index right after "</td>". Each later cell is searched from such a point.
            String songname = between(row, elementBasePos, "<td", "</td>");
            org.drarorex.fenvarel.fetch.Logger.error("Music", "songname : "+songname);
            if(songname == null) {
                basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + songname.length() + 8;
            // parseSongName fills songName and url, and rejects the row when either is missing.
            if(!parseSongName(songname, si)) {
            	  basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
        
            String artist = between(row, elementBasePos, "<td", "</td>");
            if(artist == null) {
                basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + artist.length() + 8;
            if(!parseArtist(artist, si)) {
            	 basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
        
            String album = between(row, elementBasePos, "<td", "</td>");
            org.drarorex.fenvarel.fetch.Logger.error("Music", "album : "+album);
            if(album == null) {
            	 basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + album.length() + 8;
            if(!parseAlbum(album, si)) {
                basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
        
            // pre and favor are read only so the offset can move past them.
            String pre = between(row, elementBasePos, "<td", "</td>");
            org.drarorex.fenvarel.fetch.Logger.error("Music", "pre : "+pre);
            if(pre == null) {
            	 basePos += row.length();
                row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + pre.length() + 8;
            String favor = between(row, elementBasePos, "<td", "</td>");
            org.drarorex.fenvarel.fetch.Logger.error("MusicZilla", "fav : "+favor);
            if(favor == null) {
            	 basePos += row.length();
            	row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + favor.length() + 8;
            String connect = between(row, elementBasePos, "<td", "</td>");
            org.drarorex.fenvarel.fetch.Logger.error("Music", "conn : "+connect);
    
            if(connect == null) {
            	 basePos += row.length();
            	row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + connect.length() + 8;
            // The source link is searched in the whole row, not only the connect cell, and it
            // replaces the url that parseSongName set.
            if(!parseSourceUrl(row, si)) {
            	 basePos += row.length();
            	row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
       
            String lyric = between(row, elementBasePos, "<td", "</td>");
            org.drarorex.fenvarel.fetch.Logger.error("Music", "lyric : "+lyric);
            if(lyric == null) {
            	 basePos += row.length();
            	row = between(table, basePos, "<tr", "</tr>");
                continue;
            }
            elementBasePos = row.indexOf("<td", elementBasePos) + lyric.length() + 8;
           
    
            // parseLyricUrl always returns true, so a row without a lyric link is still published,
            // with lyricUrl left null.
            parseLyricUrl(lyric, si);
            // A new SongItem is built for every row, so the item handed over here is not changed
            // again by this loop.
            publishProgress(si);
           
            basePos += row.length();
            row = between(table, basePos, "<tr", "</tr>");
        }
        
        // The pair is published even without a pager, with its fields left unset. first holds the
        // previous-page address and second the next-page one.
        StringPair sp = new StringPair();
        String pager = between(urlContent, "<div class=\"p\"", "</div>");
        if(pager !=  null) {
            sp.second = nextPageUrl(pager);
            sp.first = prevPageUrl(pager);//上一页
        }
        publishProgress(sp);
        // 1 marks a finished scan regardless of how many rows were published.
        return 1;
    }

    /**
     * Needs both the title attribute and the o2(...) argument. The argument is GBK URL-decoded and
     * appended to a fixed listen address. A failure to decode the url rejects the row, while a
     * failure to decode the name only falls back to the raw title.
     */
    private static boolean parseSongName(String songname, SongItem si) {
        si.songName = between(songname, "title=\"", "\"");
        if(si.songName == null)
            return false;
        si.url = between(songname, "onClick=\"o2('", "');");//找到url
        if(si.url == null)
            return false;
        
        try {
            si.url = URLDecoder.decode(si.url,"GBK");
        }
        catch(Exception ex) {
            return false;
        }
        
        si.url = "http://ting.mbox.sogou.com/listenV2.jsp?" + si.url;
        try {
            si.songName = URLDecoder.decode(si.songName,"GBK");
            // The non-greedy pattern strips each tag separately: "a<b>c</b>" becomes "ac".
            si.songName = si.songName.replaceAll("\\<.*?>","");
            si.songName = HtmlUnescaper.unescape(si.songName);
        }
        catch(Exception ex) {
            si.songName = si.songName;
            si.songName = si.songName.replaceAll("\\<.*?>","");
            si.songName = HtmlUnescaper.unescape(si.songName);
            ex.printStackTrace();
        }
        return true;
    }
    
    /**
     * Only a missing title attribute rejects the row. If decoding throws, the trimming and tag
     * steps after it are skipped, and the value read so far is kept.
     */
    private static boolean parseArtist(String artist, SongItem si) {
        si.artist = between(artist, "title=\"", "\"");
        
        if(si.artist == null)
            return false;
        try {
            si.artist = URLDecoder.decode(si.artist,"GBK");//解码
            si.artist = si.artist.trim();
            si.artist = si.artist.replaceAll("\\<.*?>","");//去掉标签
            si.artist = HtmlUnescaper.unescape(si.artist);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Needs both the title and the href attributes. The album link is stored as found, without
     * decoding.
     */
    private static boolean parseAlbum(String album, SongItem si) {
        si.album = between(album, "title=\"", "\"");
        if(si.album == null)
            return false;
        si.albumUrl = between(album, "href=\"", "\"");
        if(si.albumUrl == null)
            return false;
        try {
            si.album = URLDecoder.decode(si.album,"GBK");
            si.album = si.album.trim();
            si.album = si.album.replaceAll("\\<.*?>","");//去掉标签
            si.album = HtmlUnescaper.unescape(si.album);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }
    /**
     * Takes the first window.open(' argument in the row. A decode failure is only logged, and the
     * raw value is then prefixed with the site address.
     */
    private static boolean parseSourceUrl(String row, SongItem si) {
        si.url = between(row, "window.open('", "','");
        if(si.url == null)
            return false;
        try {
            si.url = URLDecoder.decode(si.url,"GBK");
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        si.url = "http://mp3.sogou.com" + si.url;
        return true;
    }

    /**
     * A missing anchor or href leaves lyricUrl null without rejecting the row. A found href is
     * treated as relative and gets the site prefix.
     */
    private static boolean parseLyricUrl(String lyricCell, SongItem si) {
        si.lyricUrl = between(lyricCell, "<a", "</a>");
        if(si.lyricUrl == null)
            return true;
        si.lyricUrl = between(si.lyricUrl, "href=\"", "\"");
        if(si.lyricUrl == null)
            return true;
        si.lyricUrl = "http://mp3.sogou.com" + si.lyricUrl;
        return true;
    }
    
    /**
     * Example: pager "<a href=?p=2 class=music_page_down>" gives i at the marker, j at the href=
     * before it, and k at the space after "?p=2". The url is "?p=2", which is appended to the
     * fixed search page address. Returns null when the marker or href is missing or the value is
     * empty.
     */
    private static String nextPageUrl(String pager) {
        String text = "music_page_down";
        int i = pager.lastIndexOf(text);
        if(i != -1) {
            int j = pager.lastIndexOf("href=", i);
            if(j != -1) {
                int k = pager.indexOf(" ", j + "href=".length());
                if(k != -1) {
                    String url = pager.substring(j + "href=".length(), k);
                    if(url.length() > 0) {
                        return "http://mp3.sogou.com/music.so" + url;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Uses the first occurrence of the previous-page label and the last href= before it. The value
     * ends at the next '>' instead of a space.
     */
    private static String prevPageUrl(String pager) {
        String text = "上一页";
        int i = pager.indexOf(text);
        if(i != -1) {
            int j = pager.lastIndexOf("href=", i);
            if(j != -1) {
                int k = pager.indexOf(">", j + "href=".length());
                if(k != -1) {
                    String url = pager.substring(j + "href=".length(), k);
                    if(url.length() > 0) {
                        return "http://mp3.sogou.com/music.so" + url;
                    }
                }
            }
        }
        return null;
    } 
}
