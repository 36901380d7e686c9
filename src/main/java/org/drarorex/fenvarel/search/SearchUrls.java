/*
 * Builds the first-page search URL for each supported site from a raw keyword. The keyword is
 * form-encoded, in GBK for sogouUrl and sosoUrl and in UTF-8 for the rest, and on an encoding
 * exception the raw keyword is appended instead.
 */
package org.drarorex.fenvarel.search;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchUrls {

	public static final String sogouUrl(String key) {
		String sogouUrl = "";
		try {
			// A "#" is appended to the key before encoding, so it reaches the query as %23.
			sogouUrl = "http://mp3.sogou.com/music.so?pf=mp3&ac=1&query="
					+ URLEncoder.encode(key + "#", "GBK");
			
		} catch (UnsupportedEncodingException e) {
			sogouUrl = "http://mp3.sogou.com/music.so?pf=mp3&ac=1&query=" + key;
		}

		return sogouUrl;
	}

	public static final String sosoUrl(String key) {
		String sosoUrl = "http://cgi.music.soso.com/fcgi-bin/m.q?w=";
		try {
			sosoUrl = sosoUrl + URLEncoder.encode(key, "GBK");
			// SosoSearch.search cuts the URL at "&p=" and parses the number after it, so this
			// suffix must stay last.
			sosoUrl = sosoUrl + "&p=1";
		} catch (UnsupportedEncodingException e) {
			sosoUrl += key;
			sosoUrl += "&p=1";
		}

		return sosoUrl;
	}

	public static final String mp3bearUrl(String key) {
		String url = "";
		try {
			url = "http://mp3bear.com/?q=" + URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			url = "http://mp3bear.com/?q=" + key;
		}

		return url;
	}

	public static final String xiamiUrl(String key) {
		String searchUrl="";
		try {
			searchUrl="http://www.xiami.com/app/android/search-part?type=songs&page=1&key="+URLEncoder.encode(key,"UTF-8") ;
		} catch (UnsupportedEncodingException e) {
			searchUrl="http://www.xiami.com/app/android/search-part?type=songs&page=1&key="+key ;
		}
		
		return searchUrl;
	}
	
	public static final String dilandauUrl(String key){
		String searchUrl="http://en.dilandau.eu/download-mp3/";
		try {
			searchUrl=searchUrl+URLEncoder.encode(key, "UTF-8")+"-1.html";
		} catch (UnsupportedEncodingException e) {
			searchUrl=searchUrl+key+"-1.html";
		}
		return searchUrl;
	}
	
	public static String mp3poiskUrl(String key){
		String searchUrl="" ;
		try {
			searchUrl="http://www.mp3poisk.net/"+URLEncoder.encode(key, "UTF-8");
		} catch (Exception e) {
             searchUrl="http://www.mp3poisk.net/"+key;
		}
		return searchUrl ;
	}
}
