/*
 * Runs a music scan with on-screen progress. It gathers the progress views into a ProgressViews
 * holder, wires the control button to cancel and starts the importer's task right away in
 * onCreate, using the list name and scan mode from the intent. A full wake lock is held while the
 * screen is in the foreground, and each stop clears the application's album list.
 */
package org.fenvarel;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.drarorex.fenvarel.library_manager.scan.MusicImporter;
import org.drarorex.fenvarel.library_manager.scan.ProgressViews;

public class ScanningActivity extends Activity {
	ProgressBar progressBar;
	TextView numView;
	TextView addedCountView;
	TextView pathIdView;
	TextView pathView;
	Button ctrlButton;
	View containerView;
	View addView;
	ImageView overView;
	private String listName;
	int scanMode;
	PowerManager.WakeLock wakeLock;
	PowerManager powerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanning_activity);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A full wake lock keeps the screen and CPU on. It is created here but acquired only in
		// onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "scanlock");
		initViews();
		// A missing flag1 gives scan mode 0, and a missing listname gives null.
		scanMode = getIntent().getIntExtra("flag1", 0);
		listName = getIntent().getStringExtra("listname");
		ProgressViews viewContainer = new ProgressViews(progressBar,
				addedCountView, numView, pathIdView, ctrlButton,
				containerView, overView, addView, pathView);

		// The control button, labelled Cancel in initViews, gets a cancel listener that also
		// receives the views holder.
		viewContainer.actionButton.setOnClickListener(
				new CancelOnClick(this, viewContainer));

		// The task starts at once, so every view must already be looked up, which initViews does
		// above.
		new MusicImporter(this, listName).createTask(viewContainer, scanMode).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// acquire once; the lock is released in onPause, or in onDestroy if still held
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The application object must be an AllStore or the cast fails. The albums are cleared on
		// every stop, not only on finish, so this also happens when another screen covers this
		// one.
		List alb = ((AllStore) this.getApplication()).getAlbums();
		if (alb != null) {
			alb.clear();
		}
	}

	/**
	 * The isHeld check in onResume keeps the hold count at one, so this single release balances
	 * it when onPause has not already released it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.scan_progress);
		addedCountView = (TextView) findViewById(R.id.scan_num_of_add);
		pathIdView = (TextView) findViewById(R.id.scan_path_id);
		numView = (TextView) findViewById(R.id.scan_num);
		ctrlButton = (Button) findViewById(R.id.btn_scan_ctrl);

		overView = (ImageView) findViewById(R.id.scan_over_id);
		addView = findViewById(R.id.scan_add);
		containerView = findViewById(R.id.fl_id);
		pathView = (TextView) findViewById(R.id.tv_scan_path);
		// The button text is set in code, overriding any text from the layout.
		ctrlButton.setText("Cancel");
	}
}
