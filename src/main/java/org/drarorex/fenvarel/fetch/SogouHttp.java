/*
 * Fetches a page with two requests. The first goes to a fixed home page, and its response headers
 * are scanned for two cookie values; the second goes to the target URL and sends those values back
 * in a Cookie header. Both bodies are read as GB2312 text. The method returns the second body, or
 * whatever the first request produced if the second one throws, or an empty string if both fail;
 * exceptions are printed and not rethrown.
 */
package org.drarorex.fenvarel.fetch;

import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SogouHttp {
	  public static String fetchWithSogouCookie(String url){
	    	
	    	InputStreamReader in = null;
	    	
	    	String ssuid="";
	    	String suv="";
	    	String content="";
	    	
	    	try{
	    		final URL furl = new URL("http://mp3.sogou.com/");
	            final HttpURLConnection urlConnection = (HttpURLConnection) furl.openConnection();
	            urlConnection.setRequestProperty("Accept", "text/html, application/xhtml+xml, */*");
	            urlConnection.setRequestProperty("Accept-Language", "zh-CN");
	            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
	   
				 urlConnection.setDoInput(true);
				 // Scans the header values at positions 0 to 9. On HttpURLConnection, position 0
				 // is the status line, and the first getHeaderField call sends the request.
				 final int wantCookies = 10;
		           
		            for (int i = 0; i < wantCookies; i++) {
		               
		            	String entryStr= urlConnection.getHeaderField(i);
		            	// Matches header values that begin with the cookie name, and the value
		            	// runs up to the first ';'; e.g. "SUV=abc; x=1" gives "abc". A value
		            	// without ';' is ignored.
		            	if(entryStr.startsWith("SSUID=")){
		            		int pos = entryStr.indexOf(";");
		            		if(pos>0)
		            			ssuid = entryStr.substring("SSUID=".length(),pos);
		            		
		            	}else if(entryStr.startsWith("SUV=")){
		            		int pos = entryStr.indexOf(";");
		            		if(pos>0)
		            			suv = entryStr.substring("SUV=".length(),pos);
		            	}
		            	
	            } 
	            
		            in = new InputStreamReader(urlConnection.getInputStream(), "GB2312");
	           
	            StringBuilder strBuil=new StringBuilder(4*1024);
	            char[] buf=new char[4*1024];
	            int len;
	            while( (len=in.read(buf, 0,buf.length))>0){
	            	strBuil.append(buf, 0, len);
	            }
	            content =strBuil.toString();
	        }catch (Exception e) {	
	        	
	        	e.printStackTrace();;
	        } finally {
	        	closeQuietly(in);
	        	closeQuietly(null);
	        }
	    	
	    	try {
	           final URL url1 = new URL(url);
	            final HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
	            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
	            // A cookie that was not found is sent as an empty value, giving "SSUID=; SUV=".
	            urlConnection.setRequestProperty("Cookie","SSUID="+ssuid+"; SUV="+suv);
	            urlConnection.setDoInput(true);
	            in = new InputStreamReader(urlConnection.getInputStream(), "GB2312");
	            StringBuilder strBuil=new StringBuilder(4*1024);
	            char[] buf=new char[4*1024];
	            int len;
	            while( (len=in.read(buf, 0,buf.length))>0){
	            	strBuil.append(buf, 0, len);
	            }
	            content = strBuil.toString();
	        }catch (Exception e) {	
	        	e.printStackTrace();
	        } finally {
	            closeQuietly(in);
	            closeQuietly(null);
	        }	
			return content;
	    }
	  
	  /**
	   * Ignores null and swallows close errors, so the finally blocks cannot replace the returned
	   * content.
	   */
	  private static void closeQuietly(Closeable closeable) {
	        if (closeable != null) {
	            try {
	                closeable.close();
	            } catch (Exception ignored) {
	            }
	        }
	    }
}
