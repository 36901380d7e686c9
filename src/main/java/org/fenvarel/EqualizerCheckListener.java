package org.fenvarel;

import android.widget.CompoundButton;

/**
 * Toggles the equalizer and saves the state under "is_open" as 1 or 0.
 */
class EqualizerCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final Equalizer_Activity activity;
	EqualizerCheckListener(Equalizer_Activity activity){
		this.activity=activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(isChecked)
		{
			activity.enabled = true;
			activity.openState = 1;
			// commit() writes synchronously, so the state is saved before the bars are rebuilt.
			activity.prefs.edit().putInt("is_open", activity.openState).commit();
			// The old bars are cleared first so buildSeekBars does not add a second set.
			activity.bandLayout.removeAllViewsInLayout();
			activity.buildSeekBars();
			activity.setSeekBarsEnabled(true);
			activity.refreshBands();
		} else {
			activity.enabled = false;
			activity.openState = 0;
			activity.prefs.edit().putInt("is_open", activity.openState).commit();
			activity.setSeekBarsEnabled(false);
			activity.resetBands();
		}
	}
}
