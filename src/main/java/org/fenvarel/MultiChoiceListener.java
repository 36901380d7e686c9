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
		// Each toggle replaces the item's earlier entry, so only its last state is applied.
		owner.selectedItems.remove(which+","+!isChecked);
		if (!owner.selectedItems.contains(which+","+isChecked)) {
			owner.selectedItems.add(which+","+isChecked);
		}
	}
}
