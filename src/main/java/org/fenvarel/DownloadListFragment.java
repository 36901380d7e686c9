/*
 * Shows the download table as a list, leaving out rows whose status is from 200 to 299, and opens
 * a progress screen for a tapped row. onActivityCreated builds the adapter once, starts
 * DownloadService and queries through the adapter's AsyncQueryHandler. On a later call on the same
 * instance it reattaches the existing adapter and reuses that adapter's cursor. setCursor gives a
 * cursor to the adapter and, while no row has been tapped, schedules a requery one second later
 * through FragmentRefreshHandler, which calls queryDownloads again. onPause drops pending
 * requeries and onDestroy closes the held cursors.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListFragment;

import org.fenvarel.downloading.DownloadService;
import org.fenvarel.downloading.DownloadStatus;

public class DownloadListFragment extends SherlockListFragment implements
		AdapterView.OnItemClickListener {
	Bitmap onlineIcon = null;
	Bitmap awayIcon = null;
	Bitmap busyIcon = null;
	private boolean stateSaved = false;
	private Context context;
	/** a cursor for handling the queued downloads */
	private Cursor ownedCursor;

	private Cursor cachedCursor;
	DownloadCursorAdapter adapter = null;
	/**
	 * The row cursor taken from the last tap; while it is null, setCursor keeps scheduling
	 * requeries.
	 */
	Cursor currentCursor = null;
	/**
	 * _id of the tapped row, sent as the "id" extra; it stays -1 until a row is tapped.
	 */
	private long selectedId = -1;

	static DownloadListFragment newInstance() {
		return new DownloadListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
    /**
     * Static, so every instance shares the resolver set by whichever instance last ran
     * onActivityCreated.
     */
    static ContentResolver resolver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		busyIcon = BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_busy);
		onlineIcon = BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_online);
		awayIcon = BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_away);
		resolver = context.getContentResolver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		// adapter stays set from an earlier onActivityCreated on this instance until onDestroy
		// clears it, so the service start and the first query happen once per adapter.
		if (adapter == null) {
			context.startService(new Intent(context, DownloadService.class));
			adapter =
					new DownloadCursorAdapter(this, context, this,
							R.layout.download_item,
							currentCursor, new String[] {}, new int[] {});
			setListAdapter(adapter);
			queryDownloads(adapter.getQueryHandler());

		} else {
			adapter.setHost(this);
			setListAdapter(adapter);
			currentCursor = adapter.getCursor();
			// The adapter's existing cursor is reused when it has one; otherwise a fresh query is
			// started.
			if (currentCursor != null) {
				setCursor(currentCursor);
			} else {
				queryDownloads(adapter.getQueryHandler());
			}
		}

		getListView().setOnItemClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ownedCursor != null)
			ownedCursor.close();
		if (currentCursor != null)
			currentCursor.close();
		// The adapter's cursor is closed only when onSaveInstanceState has not run on this
		// instance.
		if (!stateSaved) {
			Cursor c = adapter.getCursor();
			if (c != null) {
				c.close();
			}
		}
		if (cachedCursor != null)
		{
			cachedCursor.close();
		}

		setListAdapter(null);
		adapter = null;

	}

	/** Re-runs the download query after a delay. */
	private Handler handler = new FragmentRefreshHandler(this);

	protected void setCursor(Cursor c) {
		if (this.adapter == null)
			return;
		adapter.changeCursor(c);

		if (currentCursor == null) {
			// Message 0 goes to FragmentRefreshHandler, which requeries; onPause removes pending
			// messages, so no requery fires while paused.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * With a handler, the query runs asynchronously with token 0 and no cookie. Without one, it
	 * runs on the calling thread into ownedCursor, closing the previous ownedCursor first. Rows
	 * come sorted by status ascending, then by newest lastmod.
	 */
	void queryDownloads(AsyncQueryHandler h) {
		String selectedColumns[] = new String[] {
		"_id",
				"title",
				"album",
				"artist",
				"status",
				"current_bytes",
				"total_bytes",
				"control",
				"subtask_to_one",
				"remsubtask",
		};
		if (h != null) {
			h.startQuery(0, null, DownloadStatus.CONTENT_URI, selectedColumns,
					"(status<200) OR (status>=300)",
					null,
					"status ASC,lastmod DESC");
		} else {
			try {
				ContentResolver contentResolver = context.getContentResolver();
				if (contentResolver != null) {
					if (ownedCursor != null) {
						ownedCursor.close();
					}
					// The selection keeps statuses below 200 or at 300 and above, the same rows
					// that the async path requests.
					ownedCursor = contentResolver.query(
							DownloadStatus.CONTENT_URI,
							selectedColumns, "(status<200) OR (status>=300)", null,
							"status ASC,lastmod DESC");
				}
			} catch (UnsupportedOperationException ex) {
				// A provider that refuses the query leaves the list as it is.
				return;
			} finally {
				if (ownedCursor != null) {
					ownedCursor.close();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		currentCursor = (Cursor) adapter.getItem(position);
		if (currentCursor != null) {
			selectedId = currentCursor.getLong(currentCursor
					.getColumnIndex("_id"));
			int status = currentCursor.getInt(adapter.statusIndex);
			// Info codes open page 1. Redirect codes open page 2 when control is 1 and page 1
			// otherwise. Client-error codes open page 3, and any other status opens nothing.
			if (DownloadStatus.isInfoCode(status)) {
				openProgressPage(1);
			} else if (DownloadStatus.isRedirectCode(status)) {
				if (1 == currentCursor.getInt(adapter.controlIndex))
					openProgressPage(2);
				else
					openProgressPage(1);
			} else if (DownloadStatus.isClientErrorCode(status)) {
				openProgressPage(3);
			}

		}
	}

	/**
	 * Maps page 1 to status 1 and control 0, page 2 to status 2 and control 1, and page 3 to
	 * status 3 and control 0. Any other value sends status 0 and control 0 and still starts
	 * DProgressPager.
	 */
	public void openProgressPage(int status) {
		Intent intent = null;
		int s = 0;
		int c = 0;
		switch (status) {
		case 1:
			s = 1;
			c = 0;
			break;
		case 2:
			s = 2;
			c = 1;
			break;
		case 3:
			s = 3;
			c = 0;
			break;
		}
		intent = new Intent(context, DProgressPager.class);
		intent.putExtra("id", selectedId);
		intent.putExtra("status", s);
		intent.putExtra("control", c);
		startActivity(intent);
	}

}
