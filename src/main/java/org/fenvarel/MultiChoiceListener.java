package org.fenvarel;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
	final SongActionListener owner;

	MultiChoiceListener(SongActionListener _owner)
	{
		owner = _owner;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Exact duplicates are skipped, but toggling an item twice keeps both "2,true" and
		// "2,false".
		if (!owner.selectedItems.contains(which+","+isChecked)) {
			owner.selectedItems.add(which+","+isChecked);
		}
	}
}
