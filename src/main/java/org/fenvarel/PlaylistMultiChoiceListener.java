/*
 * Records each checkbox change in the playlist chooser as "index,checked" in the menu's list. For
 * example, ticking the third item gives "2,true". An identical string is stored only once.
 */
package org.fenvarel;

import android.content.DialogInterface;

class PlaylistMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final SongMenuListener menu;
	 PlaylistMultiChoiceListener(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		String s = which + "," + isChecked;
		if(!menu.selectedPlaylists.contains(s))
		{
			menu.selectedPlaylists.add(s);
		}
	}
}
