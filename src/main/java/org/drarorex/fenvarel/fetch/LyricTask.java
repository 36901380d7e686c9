/*
 * Downloads a web page off the main thread, extracts the lyric text from its first lrc-content
 * block and hands it to a LyricListener. loadLyric reads the URL from params[0] and calls
 * fetchLyricFromUrl, which requests the page, parses it with jsoup and turns line breaks into
 * newlines. Any failure yields null, and notifyLyric passes that null on unchanged.
 */
package org.drarorex.fenvarel.fetch;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LyricTask extends AsyncTask<String, Integer, String>{
	/**
	 * May be null; every callback checks for null before calling.
	 */
	private LyricListener listener=null;
	public LyricTask(LyricListener listener){
		this.listener= listener;
	}
	@Override
	protected String doInBackground(String... params) {
		
		return loadLyric(params);
	}

	@Override
	protected void onCancelled() {
		
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		notifyLyric(result);
	}

	@Override
	protected void onPreExecute() {
		if(listener!=null)
			listener.onLyricStart();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
			handleProgress(values);
	}
	
	protected void notifyLyric(String result){
		if(listener!=null)
			listener.onLyric(result);
	}
	
	protected void  handleProgress(Integer... values){
		
	}
	
	/**
	 * Only params[0] is read; any exception from the fetch is logged and the result stays null.
	 */
	protected String loadLyric(
            String... params) {
		String res=null;
		String link = params[0];
		Logger.error("lrcurl----------->", link);
		
		try
		{
			res =  fetchLyricFromUrl(link);
		}
		 catch (Exception e) {
		     Logger.error("BBB", "", e);
		 }
        return res;
		
	}
	
	/**
	 * Returns null for a non-200 response or a page with no matching div; an exception is printed
	 * and the current lrcContent is returned.
	 */
	public static String fetchLyricFromUrl(String lrclink){
		
    	InputStream in=null;
    	String lrcContent=null;
    	
		 try {
            final URL url = new URL(lrclink);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
                      
            urlConnection.setDoInput(true);
            // Only an HTTP 200 response opens the body; otherwise in stays null and the method
            // returns null.
            if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK)
            	in = new BufferedInputStream(urlConnection.getInputStream(), 4*1024);
            
            if(in!=null){
            							
				// jsoup decodes the bytes as UTF-8 with a fixed base URI string, and the selector
				// matches only divs whose class attribute is exactly lrc-content.
				Elements contents =Jsoup.parse(in, "UTF-8", "网址").select("div[class=lrc-content]");
				if(contents==null || contents.size()==0)
					return lrcContent;
				Element content = contents.get(0);
				// This plain-text value is only logged; it is overwritten below by the HTML-based
				// version, which keeps the line breaks.
				lrcContent=content.select("p").get(0).text();
				
				String temp = content.select("p").get(0).html();
				Logger.error("temp------------>", temp);
				Logger.error("lrcContent------->", lrcContent);
        	    
        	    // Each <br> (jsoup writes a newline after it) becomes one newline and <em> tags are
        	    // dropped, so "a<br>\n<em>b</em>" becomes "a\nb".
        	    lrcContent=temp.replaceAll("<br\\s*/?>\n?", "\n");
        	    
        	    lrcContent=lrcContent.replace("<em>", "");
        	    lrcContent=lrcContent.replace("</em>", "");
                
                in.close();
            	return lrcContent;
            }else{
            	return null;
            }
            
        }catch (Exception e) {
        	try {
        		e.printStackTrace();
        	}
        	catch (Exception ex) {
                ex.printStackTrace();
            }
        }
		return lrcContent;
    }
}
