/*
 * Serializable pair of previous and next page URLs, saved with cached results.
 */
package org.drarorex.fenvarel.search;

import java.io.Serializable;

public class PageLinks implements Serializable {
    public String prevUrl = null;
    public String nextUrl = null;
}
