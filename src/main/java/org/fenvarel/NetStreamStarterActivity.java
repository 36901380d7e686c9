/*
 * Launch point for playing a network stream. A notification launch is forwarded to PlayerPager.
 * Otherwise a small window is shown while a DownloadTask prepares the stream; this activity is
 * that task's DownloadCallback, and its playStream stores a one-song playlist in a static field
 * and binds to the player service. Pausing or pressing back unregisters the broadcast receiver and
 * unbinds the service, ignoring failures. Back also cancels loading and sets the streaming
 * service's stop flag.
 */
package org.fenvarel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.drarorex.fenvarel.search.DownloadCallback;
import org.drarorex.fenvarel.search.DownloadTask;

public class NetStreamStarterActivity extends Activity implements
		DownloadCallback {

	/**
	 * Shared across instances; each playStream call replaces it.
	 */
	static ArrayList<Map<String, String>> playlist;

	BroadcastReceiver receiver = new StreamEventReceiver(this);

	/**
	 * Starts the activity at once with notification false, so onCreate takes the buffering path.
	 * albumArtUrl and engine are passed, lyricurl is not.
	 */
	public static void startStream(Context context, String url, String song,
			String artist, String album, String albumArtUrl, String engine) {

		Intent intent = new Intent(context, NetStreamStarterActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("song", song);
		intent.putExtra("artist", artist);
		intent.putExtra("album", album);
		intent.putExtra("albumArtUrl", albumArtUrl);
		intent.putExtra("engine", engine);
		intent.putExtra("notification", false);
		context.startActivity(intent);
	}

	/**
	 * Builds an intent without starting it. Unlike startStream, it carries lyricurl and the
	 * caller's notification flag and omits albumArtUrl and engine.
	 */
	public static Intent createIntent(Context context, String url, String song,
			String artist, String album, String lyricUrl, boolean notification) {
		Intent intent = new Intent(context, NetStreamStarterActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("song", song);
		intent.putExtra("artist", artist);
		intent.putExtra("album", album);
		intent.putExtra("lyricurl", lyricUrl);
		intent.putExtra("notification", notification);
		return intent;
	}

	int state;

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info("AAA", "new intent");
		super.onNewIntent(intent);
	}

	private DownloadTask loadTask;

	private Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		extras = getIntent().getExtras();
		Logger.info("AAA", "netstr_oncreat");
		// getBoolean gives false when the extra is absent, so only an explicit true forwards the
		// launch.
		if (extras.getBoolean("notification")) {
			Logger.info("AAA", "notify_start");
			// Copies every extra and adds stack_parent 0, which PlayerPager's back handling
			// checks; this activity then finishes.
			Intent intent = new Intent(getIntent());
			intent.putExtra("stack_parent", 0);
			intent.setClass(this, PlayerPager.class);
			startActivity(intent);
			finish();

		} else {

			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not-touch-modal together with watch-outside-touch lets touches outside this small
			// window reach the windows behind it, while this activity is still told about them.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			setContentView(R.layout.streamstarter);
			TextView tv = (TextView) findViewById(R.id.streamloading);
			String url = extras.getString("url");
			// A path-only url gets a fixed host prefix, but only for the host check below; the
			// task still receives the url extra unchanged.
			if (url.startsWith("/")) {
				url = "http://mp3bear.com" + url;
			}
			Uri uri = Uri.parse(url);
			// A string with no host, such as "song.mp3", hides the window instead of showing the
			// buffering text.
			if (uri.getHost() == null) {
				setVisible(false);
			} else {
				tv.setText(getString(R.string.streambuffuring));
			}

			if (loadTask != null) {
				loadTask.cancel(true);
			}

			// Arguments are passed in url, song, artist, album order.
			loadTask = new DownloadTask(this);
			loadTask.execute(extras.getString("url"),
					extras.getString("song"), extras.getString("artist"),
					extras.getString("album"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {

		if (PlayerService.service != null) {
		}
		state = 2;
		// Each release step has its own try block, so one failure, such as unregistering a
		// receiver that is not registered, does not skip the other step or super.onPause.
		try {
			unregisterReceiver(receiver);

		} catch (Exception e) {
		}

		try {
			PlayerService.unbindService(this);

		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onLoadStarted() {
	}

	@Override
	public void onLoadFinished(boolean error) {
	}

	/**
	 * Expects args[0] url, args[1] song name, args[2] artist and args[3] album. Size and duration
	 * are fixed values.
	 */
	@Override
	public void playStream(String... args) {
		playlist = new ArrayList<Map<String, String>>();
		Map<String, String> songData = new HashMap<String, String>();
		songData.put("name", args[1]);
		songData.put("artist", args[2]);
		songData.put("album", args[3]);
		songData.put("url", args[0]);
		songData.put("size", "100");
		songData.put("duration", "200");
		playlist.add(songData);
		// The binding goes through a StreamServiceConnection that receives this activity.
		PlayerService.bindService(this, new StreamServiceConnection(this));
	}

	StreamLoadTask task;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supRetVal = true;
		// Back is consumed (returns true) after finishing, cancelling both tasks and setting the
		// static stopRequested flag of the streaming service.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// stop buffering
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			// Clearing task means a later back press does not cancel the same task again.
			if (task != null) {
				task.cancel(true);
				task = null;
			}

			StreamingMediaPlaybackService.stopRequested = true;
			try {
				unregisterReceiver(receiver);

			} catch (Exception e) {
			}
			try {
				PlayerService.unbindService(this);
			} catch (Exception e) {
			}
		} else {
			supRetVal = super.onKeyDown(keyCode, event);
		}
		return supRetVal;
	}

}
