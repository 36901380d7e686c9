package org.fenvarel;

class PlaylistChoiceListener2 implements android.content.DialogInterface.OnMultiChoiceClickListener {
	
	final SongMenuListener3 menu;
	
	PlaylistChoiceListener2(SongMenuListener3 menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which, boolean isChecked) {
		// Each toggle is kept as "index,checked". Checking, unchecking and checking item 2 leaves
		// "2,true" and "2,false".
		if (!menu.selectedItems.contains(which + "," + isChecked)) {
			menu.selectedItems.add(which + "," + isChecked);
		}
	}
	
}
