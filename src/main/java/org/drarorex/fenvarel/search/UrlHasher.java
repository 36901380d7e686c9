/*
 * Returns 32 lowercase hex digits, or the decimal String.hashCode if hashing fails.
 */
package org.drarorex.fenvarel.search;

import java.security.MessageDigest;

/**
 * Names the page cache file of a URL: the hex MD5 of its UTF-8 bytes.
 */
public class UrlHasher {
	public static String hash(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// ORing with 0x100 forces three hex digits, and substring drops the leading 1, so
				// byte 0x0a gives "0a".
				sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
