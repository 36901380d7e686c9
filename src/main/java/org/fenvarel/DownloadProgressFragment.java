/*
 * Shows one download's title, artist, album and a grid progress view, plus pause, resume, restart
 * and remove buttons. onCreate reads the id, status and control from the arguments and the subtask
 * count from the status table. onCreateView wires the button listeners, registers a
 * DownloadStatusObserver and lets SegmentPlanner fill ranges and start its worker thread. Each
 * onResume passes progressMatrix, segmentCounts and ranges to a new PuzzleSurfaceView. onDestroy
 * clears isActive and unregisters the observer.
 */
package org.fenvarel;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.fenvarel.downloading.DownloadStatus;
import org.drarorex.fenvarel.fetch.Logger;

public class DownloadProgressFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	boolean isActive = true;
	/**
	 * A one-element array rather than an int, so the count can be shared by reference with any
	 * code holding the same array.
	 */
	int[] segmentCounts;
	int[][] progressMatrix;
	private TextView artistView;
	private TextView albumView;
	private TextView titleView;
	Button pauseButton;
	Button removeButton;
	private Button restartButton;
	private Button resumeButton;
	private View rootView;
	private Context context;
	/**
	 * Side of the square progress grid; progressMatrix and SegmentPlanner both assume gridSize by
	 * gridSize cells, 400 at this default.
	 */
	int gridSize = 20;
	int[][] ranges;
	long downloadId;
	private ContentObserver observer;
	ContentResolver cr;
	private PuzzleSurfaceView progressView;
	private LinearLayout contentLayout;
	SharedPreferences prefs;
	/**
	 * Kept when the status table has no row for downloadId; otherwise onCreate replaces it with
	 * the row's remsubtask value.
	 */
	int subtaskCount = 3;
	int latestStatus;
	int latestControl;

	Handler handler = new Handler();

	NotificationManager nm;

	static DownloadProgressFragment newInstance(long id, int status,
			int control) {
		DownloadProgressFragment f = new DownloadProgressFragment();
		Bundle args = new Bundle();
		args.putLong("id", id);
		args.putInt("status", status);
		args.putInt("control", control);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (getArguments() != null) {
			downloadId = getArguments().getLong("id");
			status = getArguments().getInt("status");
			control = getArguments().getInt("control");
		}
		cr = context.getContentResolver();
		progressMatrix = new int[gridSize][gridSize];
		isActive = true;
		segmentCounts = new int[1];
		Cursor cursor = cr.query(DownloadStatus.CONTENT_URI,
				new String[] { "remsubtask" },
				"_id=?", new String[] { downloadId + "" },
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				subtaskCount = cursor.getInt(0);
			}
			cursor.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dprogress, container, false);
		artistView = (TextView) v.findViewById(R.id.dp_tv_artist);
		albumView = (TextView) v.findViewById(R.id.dp_tv_album);
		titleView = (TextView) v.findViewById(R.id.dp_tv_title);
		pauseButton = (Button) v.findViewById(R.id.dp_bt_pause);
		resumeButton = (Button) v.findViewById(R.id.dp_bt_resume);
		removeButton = (Button) v.findViewById(R.id.dp_bt_remove);
		restartButton = (Button) v.findViewById(R.id.dp_bt_restart);
		pauseButton.setOnClickListener(new PauseClickListener(this));
		removeButton.setOnClickListener(new RemoveClickListener(this));
		restartButton.setOnClickListener(new RestartClickListener(this));
		resumeButton.setOnClickListener(new ResumeClickListener(this));

		observer = new DownloadStatusObserver(this, new Handler());
		// true also matches notifications on descendant URIs such as the per-row CONTENT_URI/id
		// that the button listeners update.
		cr.registerContentObserver(DownloadStatus.CONTENT_URI, true, observer);
		// Allocated before SegmentPlanner is constructed, because its constructor writes one start
		// cell per subtask into this array.
		ranges = new int[subtaskCount][];

		contentLayout = (LinearLayout) v.findViewById(R.id.l_dprogress);
		SegmentPlanner plan = new SegmentPlanner(this);
		plan.startWorker();

		Cursor cursor = cr.query(DownloadStatus.CONTENT_URI, new String[] {
				"title", "artist", "album" }, "_id=?",
				new String[] { downloadId + "" }, null);
		String artist = "";
		String album = "";
		String title = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				title = cursor.getString(0);
				artist = cursor.getString(1);
				album = cursor.getString(2);
			}
			cursor.close();
		}
		// Needs the buttons found above, so this call must stay after the findViewById calls.
		applyStatusVisibility(status);
		albumView.setText(album);
		artistView.setText(artist);
		titleView.setText(title);
		rootView = v;
		return rootView;
	}

	@Override
	public void onResume() {
		Logger.error("AAA", "onResume");
		progressView = new PuzzleSurfaceView(context, progressMatrix,
				segmentCounts, ranges, subtaskCount);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// onResume runs on every return to the foreground, so the previous progress view is
		// removed before the new one is added.
		contentLayout.removeAllViews();
		contentLayout.addView(progressView, params);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = false;
		// Matches the registration in onCreateView; without it the resolver keeps calling the
		// observer after the fragment is gone.
		cr.unregisterContentObserver(observer);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	/**
	 * Maps a status code and control flag to one visible action. Info codes show pause. Redirect
	 * codes show resume when control is 1, the value PauseClickListener writes, and pause
	 * otherwise. Client error codes show restart, and any other code leaves the buttons unchanged.
	 */
	final void updateButtonVisibility(int code, int control) {
		if (DownloadStatus.isInfoCode(code)) {
			restartButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		} else if (DownloadStatus.isRedirectCode(code)) {
			if (1 == control) {
				restartButton.setVisibility(View.GONE);
				resumeButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.GONE);
			} else {
				restartButton.setVisibility(View.GONE);
				resumeButton.setVisibility(View.GONE);
				pauseButton.setVisibility(View.VISIBLE);
			}
		} else if (DownloadStatus.isClientErrorCode(code)) {
			pauseButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
		}
	}

	int status;
	private int control;

	private void applyStatusVisibility(int status) {
		// shows the button matching the initial status passed in the arguments
		switch (status) {
		// Values 1, 2 and 3 give the same button sets that updateButtonVisibility picks for info,
		// paused redirect and client error codes.
		case 1:
			restartButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			restartButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			break;
		case 3:
			pauseButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
			break;
		// Any other status keeps the visibilities from the layout.
		default:
			break;
		}
	}

}
