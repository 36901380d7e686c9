/*
 * Holds one table of names and codes and converts in both directions. escape searches the table
 * for each character, while unescape resolves each &...; sequence through a map built once in the
 * constructor.
 */
package org.drarorex.fenvarel.fetch;

import java.io.IOException;
import java.io.Writer;

/**
 * HTML entity names and their character codes, used by HtmlEscaper and HtmlUnescaper.
 */
class HtmlEntities {
	static final HtmlEntities HTML = new HtmlEntities(new String[][] { { "quot", "34" },
			{ "amp", "38" }, { "lt", "60" }, { "gt", "62" }, { "apos", "39" }, { "nbsp", "160" },
			{ "copy", "169" }, { "reg", "174" }, { "middot", "183" }, { "times", "215" } });

	private final String[][] entities;
	private final StringIntMapping codes = new SizedStringIntMap();

	HtmlEntities(String[][] entities) {
		this.entities = entities;
		for (String[] e : entities) {
			codes.put(e[0], Integer.parseInt(e[1]));
		}
	}

	/** Writes str with each listed character as its entity and other non-ASCII ones as &#N;. */
	void escape(Writer writer, String str) throws IOException {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String name = null;
			for (String[] e : entities) {
				// The last matching entry wins. Example: '<' becomes &lt; and nbsp (160) becomes
				// &nbsp;, while 'é' (233) is not listed and becomes &#233;.
				if (Integer.parseInt(e[1]) == c)
					name = e[0];
			}
			if (name != null)
				writer.write("&" + name + ";");
			else if (c > 0x7F)
				writer.write("&#" + (int) c + ";");
			else
				writer.write(c);
		}
	}

	/** Replaces named and numeric (&#N; &#xH;) entities; unknown ones stay as they are. */
	String unescape(String str) {
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			int semi = c == '&' ? str.indexOf(';', i) : -1;
			int code = -1;
			// Needs at least one character between '&' and the next ';', and the ';' is searched
			// for in the whole rest of the string.
			if (semi > i + 1) {
				String name = str.substring(i + 1, semi);
				try {
					if (name.startsWith("#x") || name.startsWith("#X"))
						code = Integer.parseInt(name.substring(2), 16);
					else if (name.startsWith("#"))
						code = Integer.parseInt(name.substring(1));
					else
						code = codes.get(name);
				} catch (NumberFormatException e) {
					// Example: "&#x;" fails to parse, so only the '&' is copied and scanning
					// resumes at the next character.
					code = -1;
				}
			}
			// Only values that fit in one char are decoded. "&#65;" gives 'A', and i moves past
			// its ';'.
			if (code >= 0 && code <= 0xFFFF) {
				sb.append((char) code);
				i = semi + 1;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
