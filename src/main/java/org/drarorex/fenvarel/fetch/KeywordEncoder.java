/*
 * Turns search terms into Sogou URLs: keywords go through SearchUrls, and tags are GBK URL-encoded
 * onto a fixed tag page address.
 */
package org.drarorex.fenvarel.fetch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the Sogou page URL for a keyword ("1" mode of SearchTask and SearchTask2).
 */
public class KeywordEncoder {
	/** Sogou search page for a keyword. */
	public static String buildSearchUrl(String keyword) {
		return SearchUrls.buildSogouUrl(keyword);
	}

	/** Sogou tag page for a tag, GBK-encoded as ChartFragment.urlEncode does. */
	public static String encode(String tag) {
		try {
			// If GBK is not supported, the tag goes into the URL unencoded.
			tag = URLEncoder.encode(tag, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return "http://mp3.sogou.com/tag.so?query=" + tag + "&w=02200000";
	}
}
