/*
 * Player screen that hosts PlaybackFragment in one of two modes: online, for a stream url with its
 * metadata, or local, for an array of track ids and a start position. The mode comes from the
 * static autoPlay flag, which startPlayer clears and a "native" playFlag sets, and every shown
 * assignment sets PlaybackFlags.active together with it. Because both flags are static, a launch
 * carrying neither signal reuses the mode left by the previous launch. Back from a
 * notification-forwarded launch may restart the main pager.
 */
package org.fenvarel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.player.service.PlaybackFlags;

public class PlayerPager extends SherlockFragmentActivity {
	static int status;
	static boolean autoPlay = true;
	static int playMode;
	private String url;
	private String song;
	private String artist;
	private String album;
	private int position;
	private String playFlag;
	private static int playFlagDefault = 0;
	private int stackParent;
	private int[] ids;
	private String lyricUrl;
	private String albumArtUrl;
	private String engine;
	AdBannerManager helper;
	AdLifecycleController tracker;

	/**
	 * Launches the online player. The static flags are cleared after startActivity, which returns
	 * before the new activity's onCreate runs, so that onCreate sees autoPlay false.
	 */
	public static void startPlayer(Context context, String url, String song, String artist, String album,
			String lyricUrl, String albumArtUrl, String engine) {
		Intent intent = new Intent(context, PlayerPager.class);
		intent.putExtra("url", url);
		intent.putExtra("song", song);
		intent.putExtra("artist", artist);
		intent.putExtra("album", album);
		intent.putExtra("lyricurl", lyricUrl);
		intent.putExtra("albumArtUrl", albumArtUrl);
		intent.putExtra("engine", engine);
		context.startActivity(intent);
		autoPlay = false;
		PlaybackFlags.active = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);

		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());
		// Hides the shared layout's header on this screen.
		setHeaderVisibility(View.GONE);
		Fragment fragment = null;

		Intent intent = getIntent();
		playFlag = intent.getStringExtra("playFlag");
		stackParent = intent.getIntExtra("stack_parent", -1);
		Bundle savedData = intent.getExtras();
		// playFlag "native" forces local mode. Both flags stay true for later launches until
		// startPlayer or a stream launch resets them.
		if (playFlag != null && playFlag.equals("native")) {
			autoPlay = true;
			PlaybackFlags.active = true;
		} else if (savedData != null && savedData.containsKey("url")) {
			// A stream launch, e.g. from the stream notification, opens the online player.
			autoPlay = false;
			PlaybackFlags.active = false;
		}

		// Online mode reads the metadata from the extras; position defaults to 0 when absent.
		if (!autoPlay) {
			url = savedData.getString("url");
			song = savedData.getString("song");
			artist = savedData.getString("artist");
			album = savedData.getString("album");
			lyricUrl = savedData.getString("lyricurl");
			position = savedData.getInt("position");
			albumArtUrl = savedData.getString("albumArtUrl");
			engine = savedData.getString("engine");
			// The fragment is added only on first creation; after recreation the fragment manager
			// restores it.
			if (savedInstanceState == null) {
				fragment = PlaybackFragment.newOnlineInstance(url, song, artist, album, lyricUrl,
						position, autoPlay, playFlag, albumArtUrl, engine);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.main_fragment, fragment).commit();
			}
		} else {
			// Local mode: _ids may be null and position defaults to 0; the other metadata are
			// passed as null.
			if (savedData != null) {
				ids = savedData.getIntArray("_ids");
				position = savedData.getInt("position");

			}

			if (savedInstanceState == null) {
				fragment = PlaybackFragment.newLocalInstance(ids, null, null, null, null, position, autoPlay,
						playFlag);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.main_fragment, fragment).commit();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tracker != null) {
			tracker.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tracker != null) {
			tracker.resume();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// stack_parent is 0 only when NetStreamStarterActivity forwards a notification launch;
		// otherwise it defaults to -1. Main_pager0 is restarted only when MediaUtils.sdkVersion is 1 (set on exit),
		// and that state is reset first. The key event still reaches super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && stackParent == 0) {
			if (MediaUtils.sdkVersion == 1) {
				MediaUtils.sdkVersion = -1;
				Intent intent = new Intent(this, Main_pager0.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requires setContentView first, since the header belongs to main_fragment.
	 */
	public void setHeaderVisibility(int visibility) {
		findViewById(R.id.header).setVisibility(visibility);
	}

	/** The sleep timer button of the player's controls (android:onClick). */
	public void openSleepTimer(View view) {
		startActivity(new Intent(this, SleepTimerActivity.class));
	}

}
