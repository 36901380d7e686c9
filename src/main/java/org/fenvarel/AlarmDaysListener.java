/*
 * Keeps activity.repeatDays as a bitmask of the items checked in a multi-choice dialog, with bit n
 * for item n.
 */
package org.fenvarel;

class AlarmDaysListener implements android.content.DialogInterface.OnMultiChoiceClickListener {

	final AlarmActivity activity;
	
	AlarmDaysListener(AlarmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which, boolean isChecked) {
		// one bit per checked item
		if (isChecked) {
			activity.repeatDays |= 1 << which;
		} else {
			// Unchecking item 2 clears only bit 4 (1 << 2), and the other bits stay as they are.
			activity.repeatDays &= ~(1 << which);
		}
	}
	
}
