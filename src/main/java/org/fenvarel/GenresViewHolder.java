/*
 * Holds one genre row's name and count views; it is stored as the row's tag.
 */
package org.fenvarel;

import android.widget.TextView;

class GenresViewHolder {
	TextView nameView;
	TextView songCountView;
	final GenresAdapter adapter;
	
	GenresViewHolder(GenresAdapter adapter){
		this.adapter = adapter;
	}
}
