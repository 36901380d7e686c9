/*
 * Raw comparator that casts both arguments to String and ranks them by the integer before the
 * first #.
 */
package org.fenvarel;

class ScoreComparator implements java.util.Comparator {
	final SearchresultActivity activity;

	ScoreComparator(SearchresultActivity activity) {
		this.activity = activity;
	}
	public int compare(Object lhs, Object rhs) {
		return compareRank((String) lhs, (String) rhs);
	}

	// Orders "score#..." strings by descending score
	public int compareRank(String a, String b) {
		int result = 0;

		// The leading part must parse as an int, or parseInt throws. Example: "5#a" against "9#b"
		// returns 1, which places "9#b" first.
		int a_int = Integer.parseInt(a.split("#")[0]);
		int b_int = Integer.parseInt(b.split("#")[0]);
		if (a_int < b_int)
			result = 1;
		else if (a_int > b_int)
			result = -1;
		return result;
	}
}
