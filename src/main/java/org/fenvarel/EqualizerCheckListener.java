/*
 * Applies the equalizer switch. Turning it on stores is_open as 1, clears the band views, loads
 * the equalizer and enables and refreshes the bands; turning it off stores 0, disables the seek
 * bars and the equalizer.
 */
package org.fenvarel;

import android.widget.CompoundButton;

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
			activity.equalizerEnabled = true;
			activity.savedOpenState = 1;
			// commit writes the preference synchronously, before the bands are rebuilt.
			activity.userInfo.edit().putInt("is_open", activity.savedOpenState).commit();
			activity.bandContainer.removeAllViewsInLayout();
			activity.loadEqualizer();
			activity.enableBandSeekBars();
			activity.refreshBands();
		} else {
			activity.equalizerEnabled = false;
			activity.savedOpenState = 0;
			activity.userInfo.edit().putInt("is_open", activity.savedOpenState).commit();
			activity.disableBandSeekBars();
			activity.setEqualizerEnabled(false);
		}
	}
}
