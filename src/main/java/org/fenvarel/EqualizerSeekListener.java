/*
 * Handles touches on one equalizer band's seek bar: touching while the equalizer is off disables
 * the bar and shows a hint, and releasing it saves the level under this band's key and applies it
 * to the playback service's equalizer if one exists.
 */
package org.fenvarel;

import android.widget.Toast;

import org.drarorex.fenvarel.equalizer.VerticalSeekBar;
import org.drarorex.fenvarel.equalizer.VerticalSeekBarListener;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;

class EqualizerSeekListener implements VerticalSeekBarListener
{
	final Equalizer_Activity activity;
	final short band;
	final String prefKey;
	
	EqualizerSeekListener(Equalizer_Activity activity, short band, String prefKey)
	{
		this.activity=activity;
		this.band=band;
		this.prefKey=prefKey;
	}
	
	@Override
	public void onStartTouch(VerticalSeekBar mVerticalSeekBar) 
	{
		if(activity.equalizerEnabled == false)
		{
			mVerticalSeekBar.setEnabled(false);
			Toast.makeText(activity, R.string.eq_open, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStopTouch(VerticalSeekBar mVerticalSeekBar) 
	{
		// Progress counts from zero, so adding the minimum gives the band level; a minimum of
		// -1500 with progress 1500 gives level 0.
		short level = (short) (mVerticalSeekBar.getProgress() + activity.minBandLevel);
		activity.userInfo.edit().putInt(prefKey, level).commit();	
		// The playing track's equalizer takes the new level at once.
		if (StreamingMediaPlaybackService.equalizer != null) {
			StreamingMediaPlaybackService.equalizer.setBandLevel(band, level);
		}
	}
}
