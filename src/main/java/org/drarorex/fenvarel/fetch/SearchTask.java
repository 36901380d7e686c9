/*
 * Fetches a music search results page off the main thread, scrapes song-name and artist pairs from
 * its HTML table with plain substring searches, and streams each SongItem to a SearchListener as
 * it is found. params[0] selects the mode: "1" builds the URL from a keyword in params[1], and "2"
 * uses params[1] as the URL itself. Songs go through publishProgress, so onSongFound runs on the
 * main thread before the final onResult. The two-songs-per-row layout is parsed first; if that
 * parsing throws, a chart-table layout is parsed instead. The result is 1 for success and 0 for
 * failure.
 */
package org.drarorex.fenvarel.fetch;

import android.os.AsyncTask;

import java.net.URLDecoder;

public class SearchTask extends AsyncTask<String, Object, Integer>{
	private SearchListener listener=null;
	@Override
	protected Integer doInBackground(String... params) {
		
		return searchInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onSearchResult(result);
	}

	public SearchTask(SearchListener listener){ 
		this.listener = listener;
	}
	
	/**
	 * Returns 0 for an unknown mode or a null page before any parsing starts.
	 */
	protected Integer searchInBackground( String... params) {
        String mode=params[0];
        String fetchurl="";
        if(mode.equals("1")){
		   fetchurl=params[1];
		   
		   fetchurl=KeywordEncoder.buildSearchUrl(fetchurl);
           Logger.error("Music", "search...1 "+ fetchurl);
	   }else if(mode.equals("2")){
		   fetchurl=params[1];
		   Logger.error("Music", "search...2 "+ fetchurl);
	   }else{
		   return 0;
	   }
        Logger.error("Music", "search...3 ");
        // Requests the URL with cookies collected from a preliminary home-page request.
        String searchPage = SogouHttp.fetchWithSogouCookie(fetchurl);
        if(searchPage==null)
        	return  0;
        Logger.error("Music", "search...4 ");
        try{
        	
            String tableMarker = "<table style=\"border-bottom: medium none;\"";
            // Cuts the page at the first results table. If the marker is missing, indexOf gives
            // -1, substring throws, and control moves to the chart-layout fallback in the catch
            // block.
            String tableRsltStr = searchPage.substring(searchPage.indexOf(tableMarker));
            if(tableRsltStr==null)
            	return 0;
            
            String tableTagStart = "<table style";
            String tableTagEnd = "<tbody>";
            // Only the length of this text is used. Because tableRsltStr begins with the table
            // tag, that length is the row-search start offset, 12 characters (the length of
            // "<table style") before <tbody>.
            String tableTagContent = substringBetweenFrom(tableRsltStr,0, tableTagStart, tableTagEnd);
            if(tableTagContent==null)
            	return 0;
            int pos = tableTagContent.length();
            
            
            String tdStart = "<td";
            String tdEnd = "</td>";
            
            
            String trStart = "<tr >";
            String trEnd = "</tr>";
            
            int searchpos=0;
            
            // The first row must begin exactly with "<tr >"; later rows are matched by the looser
            // "<tr " prefix in the loop update.
            String trContent=substringBetweenFrom(tableRsltStr,pos, trStart, trEnd);
            // each row holds two songs side by side
            for (; trContent!=null; trContent = substringBetweenFrom(tableRsltStr,pos, "<tr ", trEnd)) {
            	// Finds this row again from pos and steps past its </tr>; e.g. row content
            	// starting at 100 with 50 characters gives 100+50+5=155, just after </tr>.
            	pos = tableRsltStr.indexOf(trContent + trEnd, pos) + trContent.length() + trEnd.length();
            	SongItem item = new SongItem();
            	SongItem item2 = new SongItem();
            	// searchpos indexes into trContent and restarts at 0 for every row.
            	searchpos = 0;
            	
            	// The first cell is skipped. Each advance adds the cell text plus the marker
            	// lengths, so searchpos stays at or before the end of the matched cell; text
            	// between cells is not counted, and the next indexOf scans forward from there.
            	String songTabTag = substringBetweenFrom(trContent,searchpos, "<td", "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+tdStart.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	// The name cell is found by its exact opening tag, attributes included, so any
            	// difference in attribute order or spacing skips the whole row.
            	songTabTag = substringBetweenFrom(trContent,searchpos, "<td class=\"songname\" width=\"45%\" height=\"30\">", "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+"<td class=\"songname\" width=\"45%\" height=\"30\">".length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	// When the name has no anchor text, the whole row is dropped, including its second
            	// song.
            	if(!parseSongName(songTabTag,item))
            		continue;
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, "<td class=\"singger\"", "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+"<td class=\"singger\"".length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	// The artist result is ignored, so a song without a title attribute is still
            	// published with a null artist.
            	parseArtistName(songTabTag,item);
            	
            	String urlTag = "<td";
            	
            	// This cell and the next three after the artist are stepped over unread; each one
            	// must exist before the first song is published.
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	// The first song is published before the second is parsed, so a row whose second
            	// half fails still yields its first song.
            	publishProgress(item);
            	
            	//second item group
            	
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	
            	// The second name cell's tag has no height attribute, and this advance leaves out
            	// the </td> length; the next indexOf still scans forward to the singer cell.
            	songTabTag = substringBetweenFrom(trContent,searchpos, "<td class=\"songname\" width=\"45%\">", "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+"<td class=\"songname\" width=\"45%\">".length();
            	}else{
            		continue;
            	}
            	if(!parseSongName(songTabTag,item2))
            		continue;
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, "<td class=\"singger\"", "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+"<td class=\"singger\"".length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	parseArtistName(songTabTag,item2);
            	
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	songTabTag = substringBetweenFrom(trContent,searchpos, urlTag, "</td>");
            	if(songTabTag!=null){
            		searchpos += songTabTag.length()+urlTag.length()+tdEnd.length();
            	}else{
            		continue;
            	}
            	publishProgress(item2);
            	
			}
            
        }catch (Exception ex) {
			Logger.error("SgChartTask","", ex);
	        // fall back to the chart table layout
	        Logger.error("Music", "search...4 ");
	        // The fallback runs only when the page contains the chart table tag; otherwise the
	        // search reports failure.
	        if(!searchPage.contains("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cmtable\"")){
	        	return 0;
	        }
	        String tableRsltStr = searchPage.substring(
	        		searchPage.indexOf("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cmtable\""));
	        Logger.error("tableBody", tableRsltStr);
	        if(tableRsltStr==null)
	        	return 0;
	        
	        // Chart rows are recognised by the opening text "<tr  onmouseover", written with two
	        // spaces.
	        String trStart = "<tr  onmouseover";
	        String trEnd = "</tr>";
	    
	        String trContent = substringBetweenFrom(tableRsltStr,0, trStart, trEnd);
	        if(trContent==null)
	        	return 0;
	        Logger.error("rowText", trContent);
	        int pos=0;
	        while(trContent!=null){
	        	
	        	SongItem item = new SongItem();
	        	// A row counts only if it has a width-30 cell. The title and artist cells are then
	        	// searched from the start of the row, so their order within the row does not
	        	// matter.
	        	String songTabTag = substringBetweenFrom(trContent,0, "<td width=\"30\"", "</td>");
	            if(songTabTag!=null){
	            	//parse song name
	            	songTabTag = substringBetweenFrom(trContent,0, "<td width=\"153\" class=\"title\"", "</td>");
	            	if(songTabTag!=null){
	            		// Here the name result is ignored, and a song is published only when an
	            		// artist cell is also present.
	            		parseSongName(songTabTag,item);
	            		
	            		//parse artist name
	            		songTabTag = substringBetweenFrom(trContent,0, "<td width=\"89\"", "</td>");
	            		if(songTabTag!=null){
	            			parseArtistName(songTabTag,item);
	            			publishProgress(item);
	            		}
	            	}
	            }
	            
	            // Finds the row start again from the previous pos and skips the marker and the
	            // content; e.g. a row starting at 40 with 120 characters of content gives
	            // 40+16+120=176, the start of its </tr>.
	            pos = tableRsltStr.indexOf(trStart, pos) + trStart.length() + trContent.length();
	            Logger.error("offset", pos+"");
	            trContent = substringBetweenFrom(tableRsltStr,pos, trStart, trEnd);
	            if(trContent==null)
	            	return 0;
	            Logger.error("rowText2", trContent);
	            
	        }
		}
		
		// Reached only when the first layout's loop ends without throwing.
		return 1;
	}

	protected void onSearchResult(Integer result){
		if(listener!=null){
			listener.onResult(result==1?false:true);
		}
	}
	@Override
	protected void onPreExecute() {
		if(listener!=null)
			listener.onSearchStart();
	}

	/**
	 * Runs on the main thread for each publishProgress call; values[0] is a SongItem because only
	 * SongItems are published.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		if(listener!=null){
			listener.onSongFound((SongItem)values[0]);
			Logger.error("Music", "search... update 1 ");
		}
	}
	/**
	 * Clearing the listener stops any queued onSongFound calls, and AsyncTask calls onCancelled
	 * instead of onPostExecute.
	 */
	@Override
	protected void onCancelled() {
		listener=null;
	}
	public static String substringBetween(String str, String open, String close) {
		  return substringBetweenFrom(str,0, open, close);
	}
	
	/**
	 * Same helper as in CheckTask: returns the text between the first open at or after startPos
	 * and the next close, or null.
	 */
	public static String substringBetweenFrom(String str,int startPos, String open, String close) {   
        String result = null;
        int start = str.indexOf(open, startPos);
        if(start>=0){
        	start += open.length();
        	int end = str.indexOf(close, start);
        	if(end>=0)
        		result = str.substring(start, end);
        }
        return  result;
	}
	/**
	 * Takes the anchor text after javascript:void(0);">, trims it, URL-decodes it as GBK, strips
	 * tags and unescapes HTML entities; e.g. "a+b%20c" decodes to "a b c". If decoding throws, the
	 * same cleanup runs on the raw text. Returns false only when no anchor text is found.
	 */
	private static boolean parseSongName(String content,SongItem item){
		String titleStr = substringBetween(content, "javascript:void(0);\">", "</a>");
		if(titleStr==null)
    		return false; 
		titleStr = titleStr.trim();
		
    	try {	
    		item.songName = titleStr;
    		item.songName= URLDecoder.decode(titleStr,"GBK");
    		
    		// The non-greedy pattern removes each tag separately, so "<b>x</b>y" becomes "xy".
    		item.songName = item.songName.replaceAll("\\<.*?>","");
    		item.songName =  HtmlUnescaper.unescape(item.songName);
				
		} catch (Exception e) { 
			item.songName = titleStr;
			item.songName = item.songName.replaceAll("\\<.*?>","");
			item.songName = HtmlUnescaper.unescape(item.songName);
			e.printStackTrace();
		}
    	Logger.error("Music", "parseSong " + item.songName );
   
        return true;
	}
	/**
	 * Uses the first title attribute value. Trimming happens after decoding, unlike parseSongName,
	 * and a decode failure keeps the raw value without tag stripping or unescaping. Returns false
	 * only when no title attribute is found.
	 */
	private static boolean parseArtistName(String content,SongItem item){
		String artistName = substringBetween(content, "title=\"", "\"");
		if(artistName==null)
    		return false;
    	try {
    		item.artist=artistName;
    		item.artist = URLDecoder.decode(artistName,"GBK");
    		item.artist = item.artist.trim();
    		item.artist = item.artist.replaceAll("\\<.*?>","");
    		item.artist = HtmlUnescaper.unescape(item.artist);
    		
		} catch (Exception e) {
			e.printStackTrace();
		} 	
    	Logger.error("Music", "parseArtist " + item.artist);
    	return true;
	}
}
