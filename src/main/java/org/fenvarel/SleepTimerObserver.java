/*
 * Refreshes the sleep timer screen when its preset source reports a change, by copying the
 * source's items into activity.presets and showing the first one.
 */
package org.fenvarel;

import android.database.DataSetObserver;

import org.fenvarel.sleep.SleepPreset;
import org.fenvarel.sleep.SleepPresetSource;

class SleepTimerObserver extends DataSetObserver {

	final SleepTimerActivity activity;
	final SleepPresetSource source;

	SleepTimerObserver(SleepTimerActivity activity,SleepPresetSource source)
	{
		this.activity = activity;
		this.source = source;
	}
	@Override
	public void onChanged() {
		super.onChanged();

		activity.presets = source.getItems() ;
		// A null list shows nothing. An empty list or a null first entry shows an all-zero
		// SleepPreset. Otherwise the first preset is shown.
		if(activity.presets == null || activity.presets.isEmpty() || activity.presets.get(0) == null)
		{
			if(activity.presets != null && (activity.presets.isEmpty() || activity.presets.get(0) == null))
			{
				activity.showPreset(new SleepPreset(0,0,0,null,false));
			}
			
			return;
		}
		else
		{
			SleepPreset sleepPreset = (SleepPreset) activity.presets.get(0);
			activity.showPreset(sleepPreset);
		}
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
	}
}
