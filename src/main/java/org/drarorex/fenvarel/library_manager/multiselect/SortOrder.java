/*
 * Sort modes read by FileComparator; its no-argument constructor picks NAME.
 */
package org.drarorex.fenvarel.library_manager.multiselect;

public enum SortOrder
{
	NAME,
	SIZE
}
