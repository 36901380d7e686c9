/*
 * Builds a sogou mp3 search URL whose query is percent-encoded as GBK. If GBK is unsupported, the
 * query is appended raw.
 */
package org.drarorex.fenvarel.fetch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchUrls {
	//寻找有用的mp3.sogou.com提供的，查询使用GBK编码
	public static final String buildSogouUrl(String query){
		try{
			query=URLEncoder.encode(query, "GBK");
			query="http://mp3.sogou.com/music.so?pf=mp3&ac=1&query="+query;
		}catch(UnsupportedEncodingException e){
			query="http://mp3.sogou.com/music.so?pf=mp3&ac=1&query="+query;
		}
		return query;
	}
}
