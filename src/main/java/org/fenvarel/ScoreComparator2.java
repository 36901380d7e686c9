/*
 * Sorts "score#engine" strings by the integer before the first '#', highest first. For example,
 * "5#xiami" comes before "2#soso". Equal scores compare as 0, so Collections.sort keeps their list
 * order.
 */
package org.fenvarel;

import java.util.Comparator;

class ScoreComparator2 implements Comparator {
	final SearchFragment owner;

	ScoreComparator2(SearchFragment searchFragment) {
		this.owner = searchFragment;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareScores((String) lhs, (String) rhs);
	}

	// orders "score#engine" entries by descending score
	public int compareScores(String object1, String object2) {
		int result = 0;
		// An entry without a numeric prefix throws NumberFormatException.
		int key1 = Integer.parseInt(object1.split("#")[0]);
		int key2 = Integer.parseInt(object2.split("#")[0]);
		if (key1 < key2) {
			result = 1;
		} else if (key1 > key2) {
			result = -1;
		}
		return result;
	}
}
