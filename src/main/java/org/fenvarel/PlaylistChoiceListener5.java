package org.fenvarel;

import android.content.DialogInterface;

class PlaylistChoiceListener5 implements DialogInterface.OnMultiChoiceClickListener
{

	final SongMenuListener6 listener;

	PlaylistChoiceListener5(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialogInterface, int which, boolean isChecked)
	{
		// Records each toggle as "index,checked", for example "2,true", in place of the item's
		// earlier entry, so only the item's last state is applied.
		listener.selectedPlaylists.remove(which + "," + !isChecked);
		if(!listener.selectedPlaylists.contains(which + "," + isChecked))
			listener.selectedPlaylists.add(which + "," + isChecked);
	}
}
