/*
 * An Android service that plays two kinds of audio: local library tracks through its own
 * MediaPlayer, and network streams through a static StreamingDownloader. Local tracks are chosen
 * by an array of library song ids and a queue position. playTrack looks up the file path through
 * the song content provider, records a history row, starts the player and posts ongoing
 * notification 1100. When a track completes, playNext moves the position according to the
 * persisted play mode. Streams come from a list of HashMap entries: playStream and playNextStream
 * start the downloader, and setTrackInfo later starts the stream player and posts notification
 * 101. onCreate must run first, because it creates the player, the engine and the receivers that
 * the other methods use.
 */
package org.drarorex.fenvarel.player.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;

import org.fenvarel.NetStreamStarterActivity;
import org.fenvarel.PlayerPager;
import org.fenvarel.R;
import org.fenvarel.SleepTimerTask;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.player.storage.SongInfo;

public class StreamingMediaPlaybackService extends Service implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	/**
	 * The single downloader for streams, created in onCreate and set to null in onDestroy. Most
	 * stream methods check it for null, but playTrack, playStream, playNextStream and
	 * createStreamEqualizer use it directly, so they need onCreate to have run.
	 */
	public static StreamingDownloader engine;

	/**
	 * playNextStream resets this to false just before it starts the next stream.
	 */
	public static boolean advancing = false;

	/**
	 * playStream resets this to false each time a new stream list is loaded.
	 */
	public static boolean streamReady = false;

	/**
	 * The local-file player, created in onCreate with this service as its error, completion,
	 * prepared and buffering listener; it is null only after onDestroy.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * Read from the default preference "issave" (default true) in onCreate and kept current by
	 * onSharedPreferenceChanged.
	 */
	boolean saveLocal = false;

	boolean parentSaveEnabled;

	/**
	 * When false, sendPlayerBroadcast reloads cachedInfo from the library before broadcasting;
	 * playTrack clears it and setInfoCached sets it.
	 */
	private boolean infoCached = false;
	private TrackMeta cachedInfo = null;

	Context appContext;

	/**
	 * One static equalizer serves both local and stream playback; each create method releases the
	 * previous one before attaching a new one to the current audio session.
	 */
	public static Equalizer equalizer = null;

	/**
	 * Partial wake lock, made non-reference-counted in onCreate, so the single release in
	 * onDestroy undoes any number of acquires.
	 */
	PowerManager.WakeLock wakeLock;

	/**
	 * Monitor held by isStreamPlaying while it reads the stream player's state.
	 */
	final Object stateLock = new Object();

	public static boolean stopRequested;

	private boolean sleepTimerActive;
	private Timer sleepTimer;
	private SleepTimerTask sleepTask;

	int startCount = 0;

	boolean playbackCompleted = false;

	boolean loadingNext = false;

	/**
	 * Constructed in a field initialiser, so it binds to the looper of the thread that creates the
	 * service, which for a Service is the main thread.
	 */
	final Handler mainHandler = new Handler();

	private final IBinder binder = new LocalBinder(this);

	/**
	 * Starts true. playTrack clears it and stopPlayback sets it again, and onCompletion advances
	 * only while it is false.
	 */
	private boolean stopped = true;

	int pendingPosition = 0;
	int secondaryProgress = 0;
	int retryCount = 0;

	boolean pausedForCall = false;

	boolean notifyEnabled = true;

	boolean alarmSet = false;

	int selectedIndex;

	int trackCount;

	boolean playing;

	int playState;

	int streamMode;

	/**
	 * Set from the entry's "duration" string in playStream.
	 */
	int trackDuration;

	String trackTitle;
	String trackArtist;
	String trackAlbum;

	String streamUrl;

	String durationText;

	/**
	 * Metadata for the current stream: playStream builds it from the list entry, and setTrackInfo
	 * renames it in place or creates it.
	 */
	SongInfo nowPlaying;

	/**
	 * Stream list taken from the bundle passed to playStream; playlistIndex indexes it, and
	 * playNextStream wraps that index back to 0.
	 */
	private ArrayList playlistEntries;

	private int playlistIndex;

	/**
	 * Stays -1 until loadPlayMode runs; once loaded it is 0 to 3, with the meanings listed above
	 * playNext.
	 */
	private int playMode = -1;

	private int pendingMode = -1;

	private int audioSessionId;

	private Context callerContext;

	/**
	 * Index into playlistIds, not a song id. Every navigation branch skips its work when this is
	 * -1.
	 */
	private int queuePosition = 0;

	/**
	 * Library song ids in queue order; navigation replaces this with a one-shorter copy whenever
	 * it drops an entry whose file is missing.
	 */
	private int[] playlistIds = null;

	/**
	 * Registered for "delete.current.play" in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver deleteReceiver = new DeleteReceiver(this);

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A player halted through stopPlayback still reports completion, so the stopped flag keeps
		// it from jumping to the next track.
		if (!stopped) {
			playNext();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false means MediaPlayer also calls onCompletion after an error, so a failed
		// local track advances through playNext unless playback was stopped.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	public void setPlayState(int state) {
		this.playState = state;
	}

	public int getQueuePosition() {
		return queuePosition;
	}

	public void setPlaylistIds(int[] ids) {
		this.playlistIds = ids;
	}

	/**
	 * Binds a fresh equalizer to the local player's session; if construction throws, the error is
	 * printed and the static field is not reassigned.
	 */
	public Equalizer createEqualizer() {
		if (mediaPlayer != null) {
			if (equalizer != null) {
				equalizer.release();
			}
			audioSessionId = mediaPlayer.getAudioSessionId();
			try {
				equalizer = new Equalizer(1000, audioSessionId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return equalizer;
	}

	/**
	 * Same as createEqualizer, but for the downloader's player; engine must be non-null here.
	 */
	public Equalizer createStreamEqualizer() {
		if (engine.getPlayer() != null) {
			if (equalizer != null) {
				equalizer.release();
			}
			audioSessionId = engine.getPlayer().getAudioSessionId();
			try {
				equalizer = new Equalizer(1000, audioSessionId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return equalizer;
	}

	/**
	 * Runs only when "is_open" is 1. Band levels come from keys "user_info0", "user_info1", … and
	 * are applied as millibels; a missing key gives 0, a flat band. Nothing is applied when no
	 * equalizer could be created.
	 */
	public void applyEqualizerSettings() {

		SharedPreferences userInfo = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		int equalizerSwitch = userInfo.getInt("is_open", 0);
		if (equalizerSwitch != 1 || equalizer == null) {
			return;
		}
		try {
			short bands = equalizer.getNumberOfBands();

			for (int i = 0; i < bands; i++) {
				String key = "user_info" + i;
				int value = userInfo.getInt(key, 0);
				// The band index and the stored level are both narrowed to short before they are
				// applied.
				equalizer.setBandLevel((short) i, (short) value);
			}

			// Enabling comes after every band is set, so an exception on any band skips this step.
			equalizer.setEnabled(true);
		} catch (IllegalStateException e) {
			Logger.error("StreamingMediaPlaybackService", "IllegalStateException", e);
		} catch (IllegalArgumentException e) {
			Logger.error("IllegalArgumentException", "IllegalArgumentException", e);
		} catch (UnsupportedOperationException e) {
			Logger.error("UnsupportedOperationException","UnsupportedOperationException", e);
		}
	}

	public void loadPlayMode() {
		// The preferences file and the key are both "playmodle", and a missing value gives 0, the
		// looping list.
		this.playMode = getSharedPreferences("playmodle", Context.MODE_PRIVATE).getInt(
				"playmodle", 0);
	}

	public void switchPlayMode(int mode) {
		// Cycles from the mode passed in, not from the current one: 0→1, 1→2, 2→3, 3→0; for
		// example, switchPlayMode(3) stores 0. Any other value leaves playMode unchanged, but the
		// broadcast below is still sent.
		switch (mode) {
		case 0:
			this.playMode = 1;
			MediaUtils.savePlayMode(this, 1);
			break;
		case 1:
			this.playMode = 2;
			MediaUtils.savePlayMode(this, 2);
			break;
		case 2:
			this.playMode = 3;
			MediaUtils.savePlayMode(this, 3);
			break;
		case 3:
			this.playMode = 0;
			MediaUtils.savePlayMode(this, 0);
			break;
		}
		sendPlayerBroadcast("com.yjw.updateflag");
	}

	public int getPlayMode() {
		return this.playMode;
	}

	/**
	 * Cancels any pending task and schedules a new one-shot SleepTimerTask; the long multiply
	 * means 1800 seconds becomes 1,800,000 ms without int overflow.
	 */
	public void startSleepTimer(int timeSeconds) {
		sleepTimerActive = true;
		Logger.error("BBB", "--------------------start");
		if (sleepTask != null) {
			sleepTask.cancel();
		}
		sleepTask = new SleepTimerTask(this);
		sleepTimer = new Timer();
		sleepTimer.schedule(sleepTask, timeSeconds * 1000L);
	}

	/**
	 * Stops local playback and pauses the stream. With waitUntilNextTrack false it also cancels
	 * the task, which then must be non-null.
	 */
	public void stopSleepTimer(boolean waitUntilNextTrack) {
		Logger.error("BBB", "--------------------end");
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			stopPlayback();
		}
		pauseStream();
		if (!waitUntilNextTrack) {
			sleepTask.cancel();
		}
		sleepTimerActive = false;
	}

	/**
	 * position is an index into playlistIds, not a library id; playlistIds must be set and the
	 * position in range before this runs.
	 */
	public int playTrack(int position) {
		// Cleared first, so the completion of this track advances the queue.
		stopped = false;
		// A stream marks the info cached; a local track is looked up again.
		infoCached = false;
		// Removes the stream notification and stops the stream, so that only the local player
		// sounds.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(101);
		stopStream();
		String path = queryPath(position);

		// Returns -1 only for a non-empty path whose file is missing. An empty path, meaning no
		// library row, skips this check and goes on to setDataSource.
		if ((path != null && path.length() > 0) && !new File(path).exists()) {
			return -1;
		}
		Logger.error("BBB", position + "INDEX");
		Logger.error("BBB", Arrays.toString(playlistIds) + "ids");
		queuePosition = position;
		// The history row is written before the player starts, so a track is recorded even if
		// preparing it fails.
		saveTrackToLibrary(playlistIds[position]);
		try {
			// reset puts the player back in the idle state, where setDataSource is allowed
			// whatever state it was in before; prepare is synchronous and blocks the calling
			// thread.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Any stream player is released only after the local track has started.
			if (engine.getPlayer() != null) {
				engine.getPlayer().release();
			}
			// The Equalizer API needs SDK level 9 or higher.
			if (MediaUtils.getSdkVersion() >= 9) {
				createEqualizer();
				applyEqualizerSettings();
			}

			updateNotification();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Also reached when one of the player calls threw, because those exceptions are only
		// printed.
		return 1;

	}

	/**
	 * Restarts the local player and reposts notification 1100, which pausePlayback removed.
	 */
	public void resumePlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}

		updateNotification();
	}

	public void pausePlayback() {
		cancelNotification();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Sets stopped so that completion does not advance. It broadcasts "order.finish" before
	 * cancelling, and sendPlayerBroadcast skips updateNotification for that action, so the cancels
	 * below are not undone.
	 */
	public void stopPlayback() {
		stopped = true;
		sendPlayerBroadcast("order.finish");
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(1100);
		mNotificationManager.cancel(101);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	// play modes: 0 loops the list, 1 stops at its end, 2 repeats the current track, 3 shuffles;
	// tracks whose file is missing are dropped from the list
	public void playNext() {
		// Missing-file example for mode 0, ids [a,b,c]: the position moves from 0 to 1, b is
		// missing, so the ids become [a,c] and the position steps back to 0, and the recursive
		// call advances to 1, which plays c. The recursion ends because each pass shortens the
		// array.
		switch (playMode) {
		case 0:
			if (playlistIds.length > 0) {
				if (queuePosition == playlistIds.length - 1) {
					queuePosition = 0;
				} else if (queuePosition != -1) {
					queuePosition++;
				}

				if (queuePosition != -1) {
					if (!new File(queryPath(queuePosition)).exists()) {
						int[] newIds = new int[playlistIds.length - 1];
						System.arraycopy(playlistIds, 0, newIds, 0,
								queuePosition);
						System.arraycopy(playlistIds, queuePosition + 1,
								newIds, queuePosition, newIds.length
										- queuePosition);

						// A dropped first entry parks the position on the new last index, so the
						// recursive call's wrap lands on index 0.
						if (queuePosition == 0) {
							queuePosition = newIds.length - 1;
						} else {
							queuePosition--;
						}
						this.playlistIds = newIds;
						playNext();
					} else {
						playTrack(queuePosition);
					}
				}
				// Runs once per recursion level, so dropping entries sends more than one
				// broadcast.
				sendPlayerBroadcast("com.yjw");
			}
			break;
		case 1:
			// Example with ids [a,b] at position 0: the position moves to 1, b is missing, so the
			// ids become [a] and the position goes back to 0; the recursive call then finds it at
			// the last index and stops playback.
			if (queuePosition != playlistIds.length - 1) {
				if (queuePosition != -1) {
					queuePosition++;
					if (!new File(queryPath(queuePosition)).exists()) {
						int[] newIds = new int[playlistIds.length - 1];
						System.arraycopy(playlistIds, 0, newIds, 0,
								queuePosition);
						System.arraycopy(playlistIds, queuePosition + 1,
								newIds, queuePosition, newIds.length
										- queuePosition);
						this.playlistIds = newIds;
						queuePosition--;
						playNext();
					} else {
						playTrack(queuePosition);
					}
					sendPlayerBroadcast("com.yjw");
				}
			} else if (queuePosition == playlistIds.length - 1) {
				if (queuePosition != -1) {
					stopPlayback();
				}

			}
			break;
		case 2:
			if (queuePosition != -1) {
				// A repeated track whose file is gone stops playback and announces that playback
				// is complete, instead of dropping the entry.
				if (!new File(queryPath(queuePosition)).exists()) {
					Toast.makeText(this, "the file is not exist",
							Toast.LENGTH_LONG).show();
					stopPlayback();
					sendBroadcast(new Intent(
							"org.drarorex.mp3downloadestreaming_playbackcomplete"));
				} else {
					playTrack(queuePosition);
					sendPlayerBroadcast("com.yjw");
				}

			}
			break;
		case 3:
			if ((queuePosition != -1) && (playlistIds.length > 0)) {
				// Picks a uniformly random index; a missing file is dropped and the recursive call
				// picks again from the shorter array.
				queuePosition = randomIndex();

				if (queuePosition != -1) {
					if (!new File(queryPath(queuePosition)).exists()) {
						int[] newIds = new int[playlistIds.length - 1];
						System.arraycopy(playlistIds, 0, newIds, 0,
								queuePosition);
						System.arraycopy(playlistIds, queuePosition + 1,
								newIds, queuePosition, newIds.length
										- queuePosition);
						this.playlistIds = newIds;
						playNext();
					} else {
						playTrack(queuePosition);
					}
					sendPlayerBroadcast("com.yjw");

				}

			}
		}

	}

	public void playPrevious() {

		// Mirrors playNext but steps backward. For example, in mode 0 with 3 ids, position 0 wraps
		// to 2.
		switch (playMode) {
		case 0:
			if (playlistIds.length > 0) {
				if (queuePosition == 0) {
					queuePosition = playlistIds.length - 1;
				} else if (queuePosition != -1) {
					queuePosition--;
				}

				if (queuePosition != -1) {
					if (!new File(queryPath(queuePosition)).exists()) {
						int[] newIds = new int[playlistIds.length - 1];
						System.arraycopy(playlistIds, 0, newIds, 0,
								queuePosition);
						System.arraycopy(playlistIds, queuePosition + 1,
								newIds, queuePosition, newIds.length
										- queuePosition);
						// Compared against the old length before the array is swapped: the old
						// last index becomes 0, so the recursive call's backward step wraps to the
						// new last index. Any other index now holds the entry after the dropped
						// one, so the backward step reaches the entry before it.
						if (queuePosition == playlistIds.length - 1) {
							queuePosition = 0;
						}
						this.playlistIds = newIds;
						playPrevious();
					} else {
						playTrack(queuePosition);
					}
				}

			}
			// Sent even when the list is empty, because it sits outside the length check.
			sendPlayerBroadcast("com.yjw");
			break;
		case 1:
			// At index 0 the list ends backward, so playback stops.
			if (queuePosition != 0) {
				if (queuePosition != -1) {
					queuePosition--;
					if (!new File(queryPath(queuePosition)).exists()) {
						int[] newIds = new int[playlistIds.length - 1];
						System.arraycopy(playlistIds, 0, newIds, 0,
								queuePosition);
						System.arraycopy(playlistIds, queuePosition + 1,
								newIds, queuePosition, newIds.length
										- queuePosition);
						// The index now holds the entry after the dropped one, so the recursive
						// call's backward step reaches the entry before it.
						this.playlistIds = newIds;
						playPrevious();
					} else {
						playTrack(queuePosition);
					}
					sendPlayerBroadcast("com.yjw");
				}
			} else if (queuePosition == 0) {
				if (queuePosition != -1) {
					stopPlayback();
				}
			}
			break;
		case 2:
			if (queuePosition != -1) {
				// Unlike the same mode in playNext, a missing file here is dropped without
				// stopping playback or playing anything.
				if (!new File(queryPath(queuePosition)).exists()) {
					int[] newIds = new int[playlistIds.length - 1];
					System.arraycopy(playlistIds, 0, newIds, 0, queuePosition);
					System.arraycopy(playlistIds, queuePosition + 1, newIds,
							queuePosition, newIds.length - queuePosition);
					this.playlistIds = newIds;
					// With the last entry dropped, the position moves onto the new last one.
					if (queuePosition == newIds.length)
						queuePosition--;
					Toast.makeText(this, "the file is not exist",
							Toast.LENGTH_LONG).show();

				} else {
					playTrack(queuePosition);
					sendPlayerBroadcast("com.yjw");
				}

			}
			break;
		case 3:
			if (queuePosition != -1) {
				if (playlistIds.length <= 0) {
					break;
				}
				queuePosition = randomIndex();
				if (queuePosition != -1) {
					if (!new File(queryPath(queuePosition)).exists()) {
						int[] newIds = new int[playlistIds.length - 1];
						System.arraycopy(playlistIds, 0, newIds, 0,
								queuePosition);
						System.arraycopy(playlistIds, queuePosition + 1,
								newIds, queuePosition, newIds.length
										- queuePosition);
						this.playlistIds = newIds;
						playPrevious();
					} else {
						playTrack(queuePosition);
					}
				}

			}
			// Runs after the branch above, so each recursion level broadcasts too.
			sendPlayerBroadcast("com.yjw");

			break;
		}

	}

	/**
	 * Returns an index from 0 to length−1 and may repeat the current one; for example, with length
	 * 4 and Math.random() at 0.99, it returns 3.
	 */
	private int randomIndex() {
		if (queuePosition == -1) {
			return -1;

		} else {
			int index = (int) (Math.random() * playlistIds.length);
			return index;

		}
	}

	/**
	 * Position in milliseconds on the local player; there is no null check, so this must not be
	 * called after onDestroy.
	 */
	public void seekTo(int milSecond) {
		this.mediaPlayer.seekTo(milSecond);
	}

	/**
	 * Returns 0 once the local player has been released.
	 */
	public int getCurrentPosition() {
		if (mediaPlayer == null) {
			Logger.error("BBB", "mediaPlayer==null");
			return 0;
		}
		return mediaPlayer.getCurrentPosition();

	}

	public int getDuration() {
		if (mediaPlayer == null) {
			return 0;
		}
		return mediaPlayer.getDuration();
	}

	/**
	 * Refreshes cachedInfo unless it is marked cached, then builds the broadcast's TrackMeta from
	 * separate title, artist and album queries at queuePosition.
	 */
	public void sendPlayerBroadcast(String action) {
		Intent updateIntent = new Intent(action);
		if (!infoCached) {
			this.cachedInfo = loadNowPlayingInfo();
		}
		TrackMeta mInfo = new TrackMeta();
		mInfo.title = queryTitle(this.queuePosition);
		mInfo.artist = queryArtist(this.queuePosition);
		mInfo.album = queryAlbum(this.queuePosition);
		Logger.error("BBB", mInfo.title + "mInfo.title" + mInfo.artist
				+ "mInfo.artist" + mInfo.album);
		updateIntent.putExtra("mInfo", mInfo);
		sendBroadcast(updateIntent);
		// "order.finish" comes from stopPlayback, which cancels the notification itself.
		if (!"order.finish".equals(action)) {
			updateNotification();
		}

	}

	/**
	 * Rebuilds and reposts ongoing notification 1100 for the track at queuePosition, opening
	 * PlayerPager with "n_flag" set to "notify" and "playFlag" set to "native".
	 */
	public void updateNotification() {
		String trackName = queryTitle(queuePosition);
		String trackArtist = queryArtist(queuePosition);
		String trackAlbum = queryAlbum(queuePosition);
		// The title is cut before its first "(", so "Song (Live)" becomes "Song " with the
		// trailing space kept.
		if (trackName.contains("(")) {
			trackName = trackName.substring(0, trackName.indexOf("("));
		} else if (trackName.contains(" (")) {
			trackName = trackName.substring(0, trackName.indexOf(" ("));
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.statusbar);
		contentView.setImageViewResource(R.id.icon,
				android.R.drawable.ic_media_play);
		contentView.setTextViewText(R.id.trackname,
				MediaUtils.repairGbk(trackName));
		// An empty or null artist or album is shown with the resource strings for unknown values.
		if (trackArtist == null || trackArtist.length() <= 0)
			trackArtist = getString(R.string.UNKNOWN_ARTIST);
		if (trackAlbum == null || trackAlbum.length() <= 0)
			trackAlbum = getString(R.string.UNKNOWN_ALBUM);
		contentView.setTextViewText(R.id.martist,
				MediaUtils.repairGbk(trackArtist));
		contentView.setTextViewText(R.id.artistalbum,
				MediaUtils.repairGbk(trackAlbum));

		@SuppressWarnings("deprecation")
		Notification n = new Notification();
		n.contentView = contentView;
		n.tickerText = MediaUtils.repairGbk(trackName);
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.icon = android.R.drawable.ic_media_play;

		Intent intent = new Intent(this, PlayerPager.class);
		intent.putExtra("n_flag", "notify");
		intent.putExtra("playFlag", "native");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent instead
		// of keeping the old ones.
		n.contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		nm.notify(1100, n);
	}

	public void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1100);
	}

	/**
	 * Each query helper runs its own query on songUri by _id and returns "" when playlistIds is
	 * null or no row matches; idx must be a valid index.
	 */
	private String queryTitle(int idx) {
		String title = "";
		if (playlistIds == null)
			return title;
		int track = playlistIds[idx];
		Cursor cursor = null;
		cursor = this.getContentResolver().query(LibraryUris.songUri, null,
				"_id=?", new String[] { "" + track }, null);
		if (cursor.moveToNext()) {
			title = cursor.getString(cursor.getColumnIndex("m_title"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return title;
	}

	/**
	 * An empty result here is what lets playTrack skip its file-exists check.
	 */
	private String queryPath(int idx) {
		String path = "";

		if (playlistIds == null)
			return path;
		int track = playlistIds[idx];
		Cursor cursor = null;
		cursor = this.getContentResolver().query(LibraryUris.songUri, null,
				"_id=?", new String[] { "" + track }, null);
		if (cursor.moveToNext()) {
			path = cursor.getString(cursor.getColumnIndex("m_fpath"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return path;
	}

	private String queryArtist(int idx) {
		String artist = "";

		if (playlistIds == null)
			return artist;
		int track = playlistIds[idx];
		Cursor cursor = null;
		cursor = this.getContentResolver().query(LibraryUris.songUri, null,
				"_id=?", new String[] { "" + track }, null);
		if (cursor.moveToNext()) {
			artist = cursor.getString(cursor.getColumnIndex("m_artist"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return artist;
	}

	private String queryAlbum(int idx) {
		String album = "";

		if (playlistIds == null)
			return album;
		int track = playlistIds[idx];
		Cursor cursor = null;
		cursor = this.getContentResolver().query(LibraryUris.songUri, null,
				"_id=?", new String[] { "" + track }, null);
		if (cursor.moveToNext()) {
			album = cursor.getString(cursor.getColumnIndex("m_album"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return album;
	}

	/**
	 * Reads all four columns in one query; if no row matches, it returns an empty TrackMeta.
	 * playlistIds must be set and queuePosition valid.
	 */
	private TrackMeta loadNowPlayingInfo() {
		TrackMeta mInfo = new TrackMeta();
		int track = playlistIds[queuePosition];

		Cursor cursor = null;
		cursor = this.getContentResolver().query(LibraryUris.songUri, null,
				"_id=?", new String[] { "" + track }, null);
		if (cursor.moveToNext()) {
			String album = cursor.getString(cursor.getColumnIndex("m_album"));
			String trackName = cursor.getString(cursor.getColumnIndex("m_title"));
			String path = cursor.getString(cursor.getColumnIndex("m_fpath"));
			String artist = cursor.getString(cursor.getColumnIndex("m_artist"));
			mInfo.setAlbum(album);
			mInfo.setTitle(trackName);
			mInfo.setPath(path);
			mInfo.setArtist(artist);
		}
		if (cursor != null) {
			cursor.close();
		}
		return mInfo;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder wraps this service instance so bound clients can call it directly.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		// Keeps the CPU awake during local playback; this needs the WAKE_LOCK permission.
		mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
		appContext = this;
		// Each created service replaces the static engine with its own downloader.
		StreamingMediaPlaybackService.engine = new StreamingDownloader(this);
		registerMediaReceiver();
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		// Lets onSharedPreferenceChanged keep saveLocal and parentSaveEnabled current.
		settings.registerOnSharedPreferenceChangeListener(this);

		// remove any old instances of the player notifications
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(101);
		nm.cancel(1100);

		TelephonyManager tmgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Field initialisers run before onCreate, so phoneListener already exists when it is
		// registered here.
		tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		// Non-reference-counted, so a single release frees the lock regardless of how many
		// acquires came before.
		wakeLock.setReferenceCounted(false);
		saveLocal = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("issave", true);
		parentSaveEnabled = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("parent_issave", true);

		IntentFilter deleteFilter = new IntentFilter();
		deleteFilter.addAction("delete.current.play");
		registerReceiver(deleteReceiver, deleteFilter);

	}

	@Override
	public void onDestroy() {

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(101);
		nm.cancel(1100);

		// Checked before releasePlayer tears the stream player down.
		if (isStreamPlaying()) {
			Logger.error("StreamingMediaPlaybackService","Service being destroyed while still playing.");
		}
		releasePlayer();
		engine = null;

		// Drops pending handler messages, such as a queued fade-in, so none run after the service
		// is gone.
		pollHandler.removeCallbacksAndMessages(null);

		TelephonyManager tmgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tmgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		if (mediaReceiver != null) {
			this.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		unregisterReceiver(deleteReceiver);

		wakeLock.release();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// a sticky restart after the alarm's start brings no intent
		String action = intent == null ? null : intent.getAction();
		Logger.error("BBB--", "" + action);
		// For "com.alarm", the long extra is used as an index into the ids array and is narrowed
		// to int. Every other action only reloads the play mode.
		if (action != null && action.equals("com.alarm")) {
			loadPlayMode();
			long alarmTrackId = intent
					.getLongExtra("AlarmStationID", -1);
			setPlaylistIds(intent.getIntArrayExtra("AlarmStationIDs"));
			Logger.error("BBB", alarmTrackId + "AlarmTrackID");
			playTrack((int) alarmTrackId);

		} else {
			loadPlayMode();
		}
	}

	/**
	 * Stops the stream when the phone rings, or on any call-state change while the stream is
	 * playing; the local player is not touched.
	 */
	public void onPhoneState(int state) {
		if ((engine != null) && (engine.getPlayer() != null)) {
			if ((state == TelephonyManager.CALL_STATE_RINGING)
					|| (engine.getPlayer().isPlaying())) {
				stopStream();
			}
		}
	}

	private PhoneStateListener phoneListener = new CallStateListener(this);

	private BroadcastReceiver mediaReceiver = null;

	/**
	 * The null check makes repeat calls do nothing. Media mount and eject intents carry file:
	 * URIs, so the filter needs the "file" scheme to match them.
	 */
	public void registerMediaReceiver() {
		if (this.mediaReceiver == null) {
			this.mediaReceiver = new MediaMountReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MEDIA_EJECT");
			filter.addAction("android.intent.action.MEDIA_MOUNTED");
			filter.addDataScheme("file");
			registerReceiver(this.mediaReceiver, filter);
		}
	}

	/**
	 * Stops the stream and tells listeners its metadata changed; playerUrl is not read.
	 */
	public void onTrackChanged(String playerUrl) {
		stopStream();
		sendBroadcastAction("org.drarorex.mp3downloadestreaming_metachanged");
	}

	Handler pollHandler = new PlaybackHandler(this);

	/**
	 * Posts message 4 to pollHandler after 10 ms; onDestroy removes it if it is still pending.
	 */
	final void postFadeIn() {
		pollHandler.sendEmptyMessageDelayed(4, 10L);
	}

	/**
	 * Each entry of "arraylist" is a HashMap with string "url", "size" and "duration", and the
	 * song's "name", "artist" and "album". Size and duration are parsed as int, and a
	 * NumberFormatException is not caught.
	 */
	public void playStream(Bundle bundle, Context context) {
		((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(1100);
		// Local playback stops before the stream list is loaded.
		stopPlayback();
		this.callerContext = context;
		// The list swap and the engine start run under the service's monitor.
		synchronized (this) {
			playlistEntries = (ArrayList) bundle.getSerializable("arraylist");
			playlistIndex = 0;
			streamReady = false;
			streamUrl = (String) ((HashMap) playlistEntries.get(playlistIndex)).get("url");
			String size = (String) ((HashMap) playlistEntries.get(playlistIndex)).get("size");
			durationText = (String) ((HashMap) playlistEntries.get(playlistIndex)).get("duration");
			nowPlaying = null;
			// Named from the list entry, so a download that ends before the preload broadcast is
			// handled is still kept under its title.
			HashMap entry = (HashMap) playlistEntries.get(playlistIndex);
			nowPlaying = new SongInfo((String) entry.get("name"), (String) entry.get("artist"), (String) entry.get("album"));
			nowPlaying.setOnline(true);
			nowPlaying.setStreamUrl(streamUrl);
			// The raw duration string is parsed as is; for example, "215000" gives 215000.
			trackDuration = Integer.parseInt(durationText);
			try {
				engine.startPlayback(streamUrl, Integer.parseInt(size),
						Integer.parseInt(durationText));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Advances with wrap-around: with 3 entries, index 2 becomes 0. nowPlaying is not rebuilt
	 * here, so setTrackInfo renames it later.
	 */
	public void playNextStream() {
		stopStream();
		playlistIndex++;
		if (playlistIndex >= playlistEntries.size()) {
			playlistIndex = 0;
		}
		streamUrl = (String) ((HashMap) playlistEntries.get(playlistIndex)).get("url");
		String size = (String) ((HashMap) playlistEntries.get(playlistIndex)).get("size");
		durationText = (String) ((HashMap) playlistEntries.get(playlistIndex)).get("duration");
		try {
			sendBroadcastAction("org.drarorex.mp3downloadestreaming_metachanged");
			advancing = false;
			engine.startPlayback(streamUrl, Integer.parseInt(size),
					Integer.parseInt(durationText));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pausing sets playState to 2 and drops notification 101; setTrackInfo sets 1 on start.
	 */
	public void pauseStream() {
		try {
			if ((engine != null) && (engine.getPlayer() != null)) {
				engine.getPlayer().pause();
				playing = false;
				playState = 2;
				Logger.error(getClass().getName(), "pause");
				cancelStreamNotification();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The hidden-progress broadcast is sent even when there is no engine; any exception from
	 * stopping is logged.
	 */
	public void stopStream() {

		try {
			sendBroadcast(new Intent(
					"org.drarorex.mp3downloadestreaming_.hiddenprogress"));

			if (engine != null) {
				if (engine.getPlayer() != null) {
					engine.getPlayer().stop();
				}
				engine.stopDownload();
				Logger.error(getClass().getName(), "stop");
				cancelStreamNotification();
			}
		} catch (Exception e) {
			Logger.error("BBB", "", e);
		}

	}

	public boolean isStreamPlaying() {
		synchronized (stateLock) {
			boolean playing = false;
			if ((engine != null) && (engine.getPlayer() != null)) {
				try {
					playing = engine.getPlayer().isPlaying();
				} catch (IllegalStateException ignored) {
				}
			}
			return playing;
		}
	}

	/**
	 * Takes the stream's metadata, starts the stream player unless loadingNext is set, applies the
	 * equalizer and posts ongoing notification 101. Any exception skips the remaining steps.
	 */
	public void setTrackInfo(String streamTrack, String streamArtist,
			String streamAlbum) {
		if (nowPlaying != null) {
			nowPlaying.setTitle(streamTrack);
			nowPlaying.setArtist(streamArtist);
			nowPlaying.setAlbum(streamAlbum);
		} else {
			nowPlaying = new SongInfo(streamTrack, streamArtist, streamAlbum);
		}
		this.trackTitle = streamTrack;
		this.trackArtist = streamArtist;
		this.trackAlbum = streamAlbum;
		try {
			if (engine != null) {
				if ((engine.getPlayer() != null) && (!loadingNext)) {
					engine.getPlayer().start();
				}
				if (MediaUtils.getSdkVersion() >= 9) {
					createStreamEqualizer();
					applyEqualizerSettings();
				}
				playing = true;
				playState = 1;
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				RemoteViews rv = new RemoteViews(getPackageName(),
						R.layout.statusbar);

				rv.setImageViewResource(R.id.icon,
						R.drawable.stat_notify_musicplayer);
				rv.setTextViewText(R.id.trackname,
						MediaUtils.repairGbk(this.trackTitle));
				if (this.trackArtist.length() <= 0)
					this.trackArtist = getString(R.string.UNKNOWN_ARTIST);
				if (this.trackAlbum.length() <= 0)
					this.trackAlbum = getString(R.string.UNKNOWN_ALBUM);
				rv.setTextViewText(R.id.martist,
						MediaUtils.repairGbk(this.trackArtist));
				rv.setTextViewText(R.id.artistalbum,
						MediaUtils.repairGbk(this.trackAlbum));
				Notification n = new Notification();
				Logger.error("AAA", "ONLINE notify");
				n.contentView = rv;
				// Ongoing, so the notification cannot be swiped away.
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				n.icon = R.drawable.stat_notify_musicplayer;

				Intent intent = NetStreamStarterActivity.createIntent(this,
						getCurrentUrl(), this.trackTitle, this.trackArtist,
						this.trackAlbum, "", true);
				// Needed to start an activity from a service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The child copies every extra of the created intent and is then retargeted at
				// PlayerPager with "stack_parent" set to 0.
				Intent child = new Intent(intent);
				child.putExtra("stack_parent", 0);
				child.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				child.setClass(this, PlayerPager.class);
				n.contentIntent = PendingIntent.getActivity(this, 0, child,
						PendingIntent.FLAG_UPDATE_CURRENT);
				nm.notify(101, n);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public int getStreamDuration() {
		if (engine != null) {
			return engine.getDuration();
		}
		return 0;
	}

	public long getStreamPosition() {
		if (engine != null) {
			return engine.getCurrentPosition();
		}
		// Without an engine this returns -1, while getStreamDuration returns 0.
		return -1L;
	}

	/**
	 * Stops the stream first, then releases its player; any failure is printed.
	 */
	public void releasePlayer() {
		try {
			stopStream();
			if ((engine != null) && (engine.getPlayer() != null)) {
				engine.getPlayer().release();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public String getCurrentUrl() {
		// Out-of-range indexes give ""; playlistEntries must have been set by playStream.
		if ((playlistIndex < 0) || (playlistIndex >= playlistEntries.size())) {
			return "";
		}
		return (String) ((HashMap) playlistEntries.get(playlistIndex)).get("url");
	}

	private void sendBroadcastAction(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void cancelStreamNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(101);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {

		// Both keys default to true, matching onCreate.
		if ("issave".equals(key)) {
			this.saveLocal=sharedPreferences.getBoolean(key, true);
			Logger.error("BBB", "isSave"+saveLocal);
		}
		if ("parent_issave".equals(key)) {
			this.parentSaveEnabled =sharedPreferences.getBoolean(key, true);
			Logger.error("BBB", "parent_issave"+parentSaveEnabled);
		}

	}

	public boolean isMediaPlaying() {
		if (mediaPlayer == null) {
			return false;
		}
		return mediaPlayer.isPlaying();
	}

	// records the song in the play history, updating an existing entry for the same file
	public void saveTrackToLibrary(int songId) {
		ContentValues values = null;
		// Reads the song from contentUri, not songUri, and needs a row with a non-null "m_fpath"
		// to go on.
		Cursor mCursor = this.getContentResolver().query(LibraryUris.contentUri,
				new String[] { "m_fpath", "m_title", "m_artist", "m_album",
						"m_lyrics_path" }, "_id=?",
				new String[] { "" + songId }, null);

		if ((mCursor != null) && (mCursor.getCount() != 0)) {
			mCursor.moveToFirst();

			String storePath = mCursor.getString(mCursor.getColumnIndex("m_fpath"));
			if (storePath == null) {
				Toast.makeText(appContext, "filepath error ", Toast.LENGTH_SHORT)
						.show();
				mCursor.close();
				return;
			} else {
				Cursor queryCursor = this.getContentResolver().query(
						HistoryPathTable.contentUri,
						new String[] { "m_sid" }, "hp_fpath=?",
						new String[] { storePath }, null);

				long timestamp = System.currentTimeMillis();
				values = new ContentValues();

				// The history lookup matches on the file path, but an existing row is updated by
				// matching m_sid against songId.
				if ((queryCursor == null) || (queryCursor.getCount() == 0)) {
					values.put("m_sid", Integer.valueOf(songId));
					values.put("hp_songname",mCursor.getString(mCursor.getColumnIndex("m_title")));
					values.put("hp_atist",mCursor.getString(mCursor.getColumnIndex("m_artist")));
					values.put("hp_album",mCursor.getString(mCursor.getColumnIndex("m_album")));
					values.put("hp_fpath", storePath);
					values.put("hp_lyricurl", mCursor.getString(mCursor.getColumnIndex("m_lyrics_path")));
					values.put("hp_timestamp", Long.valueOf(timestamp));
					this.getContentResolver().insert(
							HistoryPathTable.contentUri, values);
				} else {
					queryCursor.moveToNext();
					values.put("m_sid", Integer.valueOf(songId));
					values.put("hp_songname",mCursor.getString(mCursor.getColumnIndex("m_title")));
					values.put("hp_atist",mCursor.getString(mCursor.getColumnIndex("m_artist")));
					values.put("hp_album",mCursor.getString(mCursor.getColumnIndex("m_album")));
					values.put("hp_fpath", storePath);
					values.put("hp_lyricurl", mCursor.getString(mCursor.getColumnIndex("m_lyrics_path")));
					values.put("hp_timestamp", Long.valueOf(timestamp));
					this.getContentResolver().update(
							HistoryPathTable.contentUri, values, "m_sid= ? ",
							new String[] { "" + songId });
				}

				if (queryCursor != null) {
					queryCursor.close();
				}

				if (mCursor != null) {
					mCursor.close();
				}

			}
		} else {
			Toast.makeText(appContext, "insert error", Toast.LENGTH_SHORT)
					.show();
			mCursor.close();
		}
	}

	/**
	 * Never null: without a cached value it returns a new, empty TrackMeta.
	 */
	public TrackMeta getNowPlayingInfo() {
		if (this.cachedInfo != null) {
			return this.cachedInfo;
		}
		return new TrackMeta();
	}

	public void setInfoCached(boolean cached) {
		this.infoCached = cached;
	}
}
