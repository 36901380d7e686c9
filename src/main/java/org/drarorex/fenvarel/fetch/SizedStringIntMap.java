/*
 * A StringIntHashMap that only adds a private limit of 256.
 */
package org.drarorex.fenvarel.fetch;

class SizedStringIntMap extends StringIntHashMap {

    @SuppressWarnings("unused")
	private int limit = 256;
}
