package org.fenvarel;

class PlaylistChoiceListener2 implements android.content.DialogInterface.OnMultiChoiceClickListener {
	
	final SongMenuListener3 menu;
	
	PlaylistChoiceListener2(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which, boolean isChecked) {
		// Each toggle is kept as "index,checked" and replaces the item's earlier entry, so only
		// the item's last state is applied on confirm.
		menu.selectedItems.remove(which + "," + !isChecked);
		if (!menu.selectedItems.contains(which + "," + isChecked)) {
			menu.selectedItems.add(which + "," + isChecked);
		}
	}
	
}
