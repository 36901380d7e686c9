/*
 * Static entry point to HtmlEntities.HTML.unescape that code outside the package can call.
 */
package org.drarorex.fenvarel.fetch;

/**
 * Turns HTML entities in scraped names back into characters. null stays null.
 */
public class HtmlUnescaper {
	public static String unescape(String str) {
		return str == null ? null : HtmlEntities.HTML.unescape(str);
	}
}
