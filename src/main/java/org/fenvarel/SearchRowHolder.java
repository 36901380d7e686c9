/*
 * Holds the five text views of a search row for reuse.
 */
package org.fenvarel;

import android.widget.TextView;

class SearchRowHolder {

	TextView rowNo;
	TextView song;
	TextView artist;
	TextView album;
	TextView size;

}
