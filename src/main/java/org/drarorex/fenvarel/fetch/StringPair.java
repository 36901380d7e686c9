/*
 * Mutable pair of strings, both null until assigned.
 */
package org.drarorex.fenvarel.fetch;

public class StringPair {
	
	public String first=null;
	public String second=null;
}
