/*
 * Sets the player's sleep timer and keeps a list of the times used, most recent first. The list is
 * loaded in onCreate, shared with the spinner's adapter, changed in onClick and written back in
 * onPause; picking a spinner entry copies its time into the pickers.
 */
package org.fenvarel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.fenvarel.sleep.NumberPicker;
import org.fenvarel.sleep.SleepPreset;
import org.fenvarel.sleep.SleepPresetSource;

/**
 * Sets the player's sleep timer from hour, minute and second pickers. Each time set becomes the
 * first "recently used" preset; the presets are kept in the file "sleep_presets".
 */
public class SleepTimerActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * onItemSelected reads this list by spinner position, and the spinner's adapter is built on
	 * this same list.
	 */
	List presets;
	private NumberPicker hours;
	private NumberPicker minutes;
	private NumberPicker seconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_timer);
		hours = (NumberPicker) findViewById(R.id.sleep_hours);
		hours.setRange(0, 23);
		minutes = (NumberPicker) findViewById(R.id.sleep_minutes);
		minutes.setRange(0, 59);
		seconds = (NumberPicker) findViewById(R.id.sleep_seconds);
		seconds.setRange(0, 59);
		presets = loadPresets();
		SleepPresetSource source = new SleepPresetSource(this, presets);
		source.registerDataSetObserver(new SleepTimerObserver(this, source));
		Spinner spinner = (Spinner) findViewById(R.id.sleep_presets);
		spinner.setAdapter(source);
		spinner.setOnItemSelectedListener(this);
		findViewById(R.id.sleep_ok).setOnClickListener(this);
	}

	void showPreset(SleepPreset preset) {
		hours.setValue(preset.getHours());
		minutes.setValue(preset.getMinutes());
		seconds.setValue(preset.getSeconds());
	}

	/** The time set, in seconds, goes to the player's sleep timer. */
	public void onClick(View v) {
		SleepPreset preset = new SleepPreset(hours.getValue(), minutes.getValue(), seconds.getValue(), null, false);
		// Removing first, which relies on SleepPreset's equals, keeps one entry per time and moves
		// a reused time to the front.
		presets.remove(preset);
		presets.add(0, preset);
		// E.g. 1 h 30 min 15 s gives 3600 + 1800 + 15 = 5415 seconds.
		int total = preset.getHours() * 3600 + preset.getMinutes() * 60 + preset.getSeconds();
		PlayerService.bindService(this, new SleepServiceConnection(this, total));
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		showPreset((SleepPreset) presets.get(position));
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Saved on every pause, so the reordered list survives; a copy into an ArrayList is
			// written so the stored object is always an ArrayList.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput("sleep_presets", MODE_PRIVATE));
			out.writeObject(new ArrayList(presets));
			out.close();
		} catch (IOException e) {
			Log.e("SleepTimerActivity", "cannot save presets", e);
		}
	}

	@Override
	protected void onDestroy() {
		PlayerService.unbindService(this);
		super.onDestroy();
	}

	private List loadPresets() {
		try {
			// A missing file, as on first use, or any read or class error gives an empty list
			// instead of a failure.
			ObjectInputStream in = new ObjectInputStream(openFileInput("sleep_presets"));
			try {
				return (List) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new ArrayList();
		}
	}
}
