/*
 * Holds the child views of one favorite-track row; newView fills it and each bindView call reads
 * it.
 */
package org.fenvarel;

import android.widget.CheckBox;
import android.widget.TextView;

class FavoriteTrackViewHolder
{
	final FavoriteTrackAdapter adapter;

	FavoriteTrackViewHolder(FavoriteTrackAdapter _adapter)
	{
		adapter = _adapter;
	}
	TextView titleView;
	TextView albumView;
	TextView artistView;
	TextView positionView;
	TextView durationView;
	CheckBox favoriteBox;
}
