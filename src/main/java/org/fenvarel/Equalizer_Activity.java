/*
 * Shows one vertical slider for each band of the equalizer stored in
 * StreamingMediaPlaybackService.equalizer. onCreate restores the on/off toggle from the "is_open"
 * value in the "user_info" preferences. loadEqualizer then takes the shared equalizer, and
 * buildBandViews inflates one equalizer_item per band, labels it with its centre frequency and dB
 * range, and sets its slider from a saved level. Slider changes go to EqualizerSeekListener and
 * toggle changes to EqualizerCheckListener, and both are given this activity.
 */
package org.fenvarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.drarorex.fenvarel.equalizer.VerticalSeekBar;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;

public class Equalizer_Activity extends SherlockFragmentActivity {
	LinearLayout bandContainer;
	private Equalizer equalizer;
	/**
	 * Holds one VerticalSeekBar per band, in band-index order. It is created afresh by
	 * buildBandViews and cast back on each read.
	 */
	private ArrayList bandSeekBars;
	/**
	 * Upper end of the equalizer's band level range, in millibels. It stays 0 if the range query
	 * throws.
	 */
	private short maxBandLevel;
	private ToggleButton openToggle;

	/**
	 * Opens the same "user_info" file as userInfo; this is the one read for the toggle and the
	 * band levels.
	 */
	private SharedPreferences userInfoStore;
	SharedPreferences userInfo;
	/**
	 * 1 means the equalizer was left on; any other value is treated as off.
	 */
	int savedOpenState;
	short minBandLevel;
	/**
	 * A snapshot of the toggle taken in onCreate. buildBandViews reads it to decide whether the
	 * sliders start disabled.
	 */
	Boolean equalizerEnabled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setContentView(R.layout.equalizer_main);
		userInfo = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		userInfoStore = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);

		savedOpenState = userInfoStore.getInt("is_open", 0);
		bandContainer = (LinearLayout) this.findViewById(R.id.eqlayout);
		bandContainer.setOrientation(LinearLayout.HORIZONTAL);
		openToggle = (ToggleButton) findViewById(R.id.eq_open_close);
		if (savedOpenState == 1) {
			openToggle.setChecked(true);
		} else {
			openToggle.setChecked(false);
		}
		equalizerEnabled = openToggle.isChecked();
		openToggle
				.setOnCheckedChangeListener(new EqualizerCheckListener(this));
		// Both branches build the band views. Only the enabled branch switches the equalizer on;
		// the other shows the eq_open hint instead.
		if (equalizerEnabled) {
			loadEqualizer();
			setEqualizerEnabled(true);
		} else {
			Toast.makeText(this, R.string.eq_open, Toast.LENGTH_SHORT).show();
			loadEqualizer();
		}
	}

	/**
	 * Relies on bandSeekBars having been built by buildBandViews, which onCreate always runs
	 * first. Null entries are skipped.
	 */
	void enableBandSeekBars() {
		for (int i = 0; i < bandSeekBars.size(); i++) {
			VerticalSeekBar verticalSeekBar = (VerticalSeekBar) bandSeekBars
					.get(i);
			if (verticalSeekBar != null) {
				verticalSeekBar.setEnabled(true);
			}
		}
	}

	void disableBandSeekBars() {
		for (int i = 0; i < bandSeekBars.size(); i++) {
			VerticalSeekBar verticalSeekBar = (VerticalSeekBar) bandSeekBars
					.get(i);
			if (verticalSeekBar != null) {
				verticalSeekBar.setEnabled(false);
			}
		}
	}

	/**
	 * An IllegalStateException from the effect is printed and ignored, so the caller carries on.
	 */
	void setEqualizerEnabled(boolean enabled) {
		// Before anything has played there is no equalizer yet.
		if (equalizer == null) {
			return;
		}
		try {
			equalizer.setEnabled(enabled);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the saved levels to the playing equalizer and switches it on.
	 */
	void refreshBands() {
		// Does nothing unless both the shared equalizer and PlayerService.service exist.
		if (equalizer != null && PlayerService.service != null) {
			PlayerService.service.applyEqualizerSettings();
		}
	}

	public void loadEqualizer() {
		// Shares the service's static effect rather than creating one. When it is null,
		// getNumberOfBands throws, the catch leaves bands at 0, and no sliders are built.
		equalizer = StreamingMediaPlaybackService.equalizer;
		buildBandViews();
	}

	private void buildBandViews() {
		short bands = 0;
		try {
			bands = equalizer.getNumberOfBands();
			minBandLevel = equalizer.getBandLevelRange()[0];
			maxBandLevel = equalizer.getBandLevelRange()[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		bandSeekBars = new ArrayList();
		for (short i = 0; i < bands; i++) {
			View eqView = LayoutInflater.from(this).inflate(
					R.layout.equalizer_item, null);
			LinearLayout verticalSeekBarFreq = (LinearLayout) eqView
					.findViewById(R.id.verticalSeekBar_eqtext);
			// Weight 1 gives every band column an equal share of the horizontal container.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1.0f;
			verticalSeekBarFreq.setLayoutParams(layoutParams);
			TextView band = (TextView) eqView.findViewById(R.id.freqTextView);
			TextView bandDb_max = (TextView) eqView
					.findViewById(R.id.maxDbTextView);
			TextView bandDb_min = (TextView) eqView
					.findViewById(R.id.minDbTextView);
			VerticalSeekBar verticalSeekBar = (VerticalSeekBar) eqView
					.findViewById(R.id.verticalSeekBar);
			bandSeekBars.add(verticalSeekBar);
			try {
				// center frequency is given in milliHertz
				int frequency = equalizer.getCenterFreq(i) / 1000;
				// Example: 1000000 mHz becomes 1000 Hz and shows "1 KHZ"; 3600000 mHz becomes 3600
				// and truncates to "3 KHZ"; 60000 mHz shows "60 HZ".
				if (frequency >= 1000) {
					band.setText(frequency / 1000 + " KHZ");
				} else
					band.setText(frequency + " HZ");

			} catch (IllegalStateException e) {
				Logger.error("IllegalStateException",
						"IllegalStateException", e);
			}
			Logger.info("AAA", "AAA->" + maxBandLevel / 100);
			// Divides millibels by 100 to get whole dB, truncating, so a range of -1500..1500
			// shows "15" and "-15".
			bandDb_max.setText(maxBandLevel / 100 + "");
			bandDb_min.setText(minBandLevel / 100 + "");

			// The slider runs from 0 to max minus min, so progress equals level minus min. For a
			// range of -1500..1500, the maximum is 3000.
			verticalSeekBar.setMax(maxBandLevel - minBandLevel);
			verticalSeekBar.setThumbOffset(0);
			verticalSeekBar.setMinimumWidth(32);
			// Sliders start disabled when the equalizer was off at creation.
			if (!equalizerEnabled) {
				verticalSeekBar.setEnabled(false);
			}
			// The key is "user_info" followed by the band index, for example "user_info0". It
			// holds an absolute level and is passed on to the listener.
			String preferenceKey = "user_info" + i;
			// A band with no saved value reads as level 0, so with a range of -1500..1500 its
			// progress is 1500, the centre.
			verticalSeekBar.setProgress(userInfoStore.getInt(preferenceKey, 0)
					- minBandLevel);
			verticalSeekBar.setOnVerticalSeekBarChangeListener(new EqualizerSeekListener(this, i,
					preferenceKey));
			bandContainer.addView(verticalSeekBarFreq);
		}

	}

	/**
	 * Home finishes and returns true without calling super; every other item goes to super.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
}
