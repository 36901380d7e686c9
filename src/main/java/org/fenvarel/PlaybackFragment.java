/*
 * Shows the now-playing screen in one of two layouts: local-file playback with full transport
 * controls, or streaming playback with a reduced control set. Factory methods pack the track data
 * into arguments, and onCreate unpacks them. onCreateView wires the views, registers the broadcast
 * receivers and starts lyric and cover lookups. A one-second ProgressHandler loop then polls the
 * static PlayerService.service for position and duration. Broadcasts and the service connection
 * drive track changes through updateSongInfo, and onDestroy removes the loop, the receivers and
 * the service binding.
 */
package org.fenvarel;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Formatter;
import java.util.Locale;

import org.drarorex.fenvarel.fetch.AlbumArtTask;
import org.drarorex.fenvarel.fetch.ArtworkListener;
import org.drarorex.fenvarel.fetch.LyricListener;
import org.drarorex.fenvarel.fetch.LyricTask;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.fetch.SongListListener;
import org.drarorex.fenvarel.fetch.SongListTask;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.drarorex.fenvarel.player.service.TrackMeta;

public class PlaybackFragment extends SherlockFragment implements
		ArtworkListener, SongListListener, LyricListener {

	// ///播放进度面板////////
	ImageView playButton;//播放按钮

	ImageView pauseButton;//暂停按钮

	RelativeLayout progressPanel;//播放进度面板
	// ////////////

	Dialog progressDialog;
	/**
	 * These views are static, so each newly created view replaces the ones shared by every
	 * instance, and the receivers write into whichever screen was built last.
	 */
	public static TextView lyricView;//歌词view
	private static TextView songNameView;//歌名view
	private ImageView playModeView;//播放类型view
	private static TextView artistView;//艺人view
	private ImageView albumArtView;//封面view
	private TextView totalTimeView;//总时长view
	private TextView currentTimeView;//当前时长view
	private SeekBar nativeSeekBar;//SeekBar
	private SeekBar onlineSeekBar = null;
	private ImageButton prevButton;//上一首
	private ImageButton nextButton;//下一首
	private View nativePlayboard;
	private View nativePlayboardTwo;
	private String songTitle;
	private String artistName;
	private String albumName;
	private int playPosition;
	private boolean nativePlayback;
	private boolean hasLyric;
	private boolean hasCover;
	private String playFlag;
	private String encodedTitle;
	private String encodedArtist;
	private View onlinePlayboard;
	private boolean destroyFlag;
	/**
	 * 歌词面板
	 */
	private View lyricPanel;
	/**
	 * formatTime shares this builder, formatter and argument array across all calls, and it clears
	 * the builder first so each result holds only its own text.
	 */
	private static StringBuilder timeBuilder = new StringBuilder();
	private static Formatter timeFormatter = new Formatter(timeBuilder,
			Locale.getDefault());
	private static final Object[] timeArgs = new Object[5];
	private int[] songIds;
	private String songUrl;
	/**
	 * Holds -1 until onFinished writes a code for which of lyric and cover were found.
	 */
	private int[] statusHolder;
	private LyricTask lyricTask = null;
	private AlbumArtTask searchTask = null;
	private SongListTask sougouTask = null;
	private boolean lyricPending = false;
	Context hostContext;
	StreamingMediaPlaybackService playbackService;
	private NotificationManager notificationManager;

	public static int lastMode = 0;
	public static boolean pagerActive = false;
	public static int playIndex = 0;

	/**
	 * Every value goes into the argument Bundle so that the fragment can rebuild it after
	 * recreation. onCreate reads back only url, song, artist, album, position, nativeFlag and
	 * playFlag. The other keys are read later, when lookups start.
	 */
	static PlaybackFragment newOnlineInstance(String songUrl, String songTitle,
			String artistName, String albumName, String lyricURL,
			int position, boolean nativePlayback, String playFlag,
			String arturl, String engine) {
		PlaybackFragment pf = new PlaybackFragment();
		Bundle args = new Bundle();
		args.putString("url", songUrl);
		args.putString("song", songTitle);
		args.putString("artist", artistName);
		args.putString("album", albumName);
		args.putString("lyricURL", lyricURL);
		args.putString("albumarturl", arturl);
		args.putString("engine", engine);
		args.putInt("position", position);
		args.putBoolean("nativeFlag", nativePlayback);
		args.putString("playFlag", playFlag);
		pf.setArguments(args);
		return pf;
	}

	/**
	 * Stores whole arrays under different keys from the online factory. As a result, onCreate
	 * leaves songUrl, songTitle, artistName and albumName null for these instances and keeps only
	 * ids, position, nativeFlag and playFlag.
	 */
	static PlaybackFragment newLocalInstance(int[] ids, String[] songTitle,
			String[] artistName, String[] albumName, String[] url,
			int position, boolean nativePlayback, String playFlag) {
		PlaybackFragment pf = new PlaybackFragment();
		Bundle args = new Bundle();
		args.putIntArray("ids", ids);
		args.putStringArray("titles", songTitle);
		args.putStringArray("artists", artistName);
		args.putStringArray("albums", albumName);
		args.putStringArray("fpath", url);
		args.putInt("position", position);
		args.putBoolean("nativeFlag", nativePlayback);
		args.putString("playFlag", playFlag);
		pf.setArguments(args);
		return pf;
	}

	/**
	 * Sets a delayed message in order to update the UI
	 * 
	 * @param interval
	 *            in milliseconds
	 */
	void scheduleProgress(long interval) {
		// The message is obtained before the removal but is not queued until the send. Removing
		// first guarantees at most one pending tick, so repeated calls never stack into faster
		// polling.
		Message msg = progressHandler.obtainMessage(1);
		progressHandler.removeMessages(1);
		progressHandler.sendMessageDelayed(msg, interval);
	}

	private long lastSeekTime = -1;

	/**
	 * Runs on each tick. It reads milliseconds from the service and shows whole seconds. The seek
	 * bar uses a 0–1000 scale, and seekTo converts back from the same scale.
	 */
	final void updateProgress() {
		if (PlayerService.service != null) {
			if (nativePlayback) {
				int curPosition = PlayerService.service.getCurrentPosition();
				int duration = PlayerService.service.getDuration();
				// A negative position or a zero duration means nothing usable is loaded yet, so a
				// placeholder is shown instead of dividing by zero.
				if (curPosition >= 0 && duration > 0) {
					currentTimeView.setText(formatTime(hostContext,
							curPosition / 1000));
					currentTimeView.setVisibility(View.VISIBLE);
					totalTimeView.setText(formatTime(hostContext,
							duration / 1000));
					totalTimeView.setVisibility(View.VISIBLE);
					// For example, 30000 ms into a 120000 ms track gives 30000/120000*1000 = 250.
					nativeSeekBar
							.setProgress((int) ((float) curPosition / duration * 1000.0f));
				} else {
					currentTimeView.setText("--:--");
				}
			} else {
				long curPosition = PlayerService.service.getStreamPosition();
				long duration = PlayerService.service.getStreamDuration();
				if (curPosition >= 0 && duration > 0) {
					currentTimeView.setText(formatTime(hostContext,
							curPosition / 1000));
					currentTimeView.setVisibility(View.VISIBLE);
					onlineSeekBar.setProgress((int) ((float) curPosition / duration * 1000.0f));
				} else {
					currentTimeView.setText("--:--");
				}
			}
		}
	}

	/**
	 * Chooses the long format resource from one hour upward and the short one below it. Both
	 * formats receive the same five positional arguments.
	 */
	public static String formatTime(Context context, long secs) {
		String duration;
		if (secs >= 3600) {
			duration = context.getString(R.string.durationformatlong);
		} else {
			duration = context.getString(R.string.durationformatshort);
		}
		timeBuilder.setLength(0);
		// For 125 seconds the arguments are 0 hours, 2 total minutes, 2 minutes within the hour,
		// 125 total seconds and 5 seconds within the minute.
		timeArgs[0] = secs / 3600;
		timeArgs[1] = secs / 60;
		timeArgs[2] = (secs / 60) % 60;
		timeArgs[3] = secs;
		timeArgs[4] = secs % 60;
		return timeFormatter.format(duration, timeArgs).toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved here so that listeners and receivers can reach a Context through the fragment.
		hostContext = getActivity();
		statusHolder = new int[1];
		statusHolder[0] = -1;

		if (getArguments() != null) {
			songUrl = getArguments().getString("url");
			songTitle = getArguments().getString("song");
			artistName = getArguments().getString("artist");
			albumName = getArguments().getString("album");
			playPosition = getArguments().getInt("position");
			nativePlayback = getArguments().getBoolean("nativeFlag");
			playFlag = getArguments().getString("playFlag");
			songIds = getArguments().getIntArray("ids");

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.n_activity_playback, container,
				false);

		// A playFlag of "native" forces local mode even if nativeFlag was false.
		if (playFlag != null) {
			if ("native".equals(playFlag))
				nativePlayback = true;
		}
		albumArtView = (ImageView) view.findViewById(R.id.tvSongImg_search);

		/** 接收歌曲切换广播 **/

		IntentFilter songChangeFilter = new IntentFilter();
		// These actions feed PlaybackBroadcastReceiver. The receiver is registered in every mode
		// and unregistered in onDestroy.
		songChangeFilter.addAction("com.yjw");
		songChangeFilter.addAction("play.cancel");
		songChangeFilter.addAction("order.finish");
		songChangeFilter.addAction("com.yjw.updateflag");
		hostContext.registerReceiver(playbackReceiver, songChangeFilter);

		Button btn_share = (Button) view.findViewById(R.id.share_bt);
		btn_share.setOnClickListener(new ShareClickListener(this));

		// Local mode wires previous, next, play, pause and play-mode to one shared
		// PlayerControlClickListener, which tells the buttons apart.
		if (nativePlayback) {
			// 本地播放
			nativePlayboard = view.findViewById(R.id.native_playboard);
			nativePlayboardTwo = view.findViewById(R.id.native_playboard1);
			nativePlayboard.setVisibility(View.VISIBLE);
			nativePlayboardTwo.setVisibility(View.VISIBLE);

			songNameView = (TextView) view.findViewById(R.id.tvSongName_search);
			artistView = (TextView) view.findViewById(R.id.tvArtist_search);
			currentTimeView = (TextView) view.findViewById(R.id.CurrentTime);
			totalTimeView = (TextView) view.findViewById(R.id.TotalTime);
			lyricView = (TextView) view.findViewById(R.id.Lyric_search);
			nativeSeekBar = (SeekBar) view.findViewById(R.id.SeekBar);

			// 模式按钮
			final PlayerControlClickListener controlClickListener = new PlayerControlClickListener(
					this);
			prevButton = (ImageButton) view.findViewById(R.id.btn_prev);
			prevButton.setOnClickListener(controlClickListener);

			nextButton = (ImageButton) view.findViewById(R.id.btn_next);
			nextButton.setOnClickListener(controlClickListener);

			playButton = (ImageView) view.findViewById(R.id.btn_play);
			playButton.setOnClickListener(controlClickListener);

			pauseButton = (ImageView) view.findViewById(R.id.btn_pause);
			pauseButton.setOnClickListener(controlClickListener);

			playModeView = (ImageView) view.findViewById(R.id.iv_playmode);
			playModeView.setOnClickListener(controlClickListener);

			// 均衡
			ImageView equalizer_Btn = (ImageView) view
					.findViewById(R.id.eq_btn);
			// The audio effects API appeared in API level 9, so the button is hidden below that
			// level.
			if (MediaUtils.getSdkVersion() < 9) {
				equalizer_Btn.setVisibility(View.INVISIBLE);
			}
			equalizer_Btn.setOnClickListener(new OpenEqualizerListener(this));

			// 歌词
			lyricPanel = view.findViewById(R.id.LyricPanel);
			lyricPanel.setVisibility(View.VISIBLE);
			// 进度条
			nativeSeekBar
					.setOnSeekBarChangeListener(new NativeSeekBarListener(this));

			notificationManager = (NotificationManager) hostContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} else {
			// 网络播放

			songNameView = (TextView) view.findViewById(R.id.tvSongName_search);
			songNameView.setVisibility(View.VISIBLE);
			artistView = (TextView) view.findViewById(R.id.tvArtist_search);
			artistView.setVisibility(View.VISIBLE);
			currentTimeView = (TextView) view
					.findViewById(R.id.CurrentTime_search);
			lyricView = (TextView) view.findViewById(R.id.Lyric_search);
			albumArtView = (ImageView) view
					.findViewById(R.id.tvSongImg_search);

			progressPanel = (RelativeLayout) view
					.findViewById(R.id.progress_pannel);
			getActivity().getPreferences(Context.MODE_APPEND).getBoolean(
					"progress_pannelFlag", false);
			progressPanel.setVisibility(View.GONE);
			bindSearchButtons(view);
			// 歌词
			lyricPanel = view.findViewById(R.id.LyricPanel);
			lyricPanel.setVisibility(View.VISIBLE);

			onlinePlayboard = view.findViewById(R.id.online_playboard);
			onlinePlayboard.setVisibility(View.VISIBLE);
			onlineSeekBar = (SeekBar) view.findViewById(R.id.SeekBar_search);
			onlineSeekBar.setOnSeekBarChangeListener(seekListener);

			// URL-encoding the lower-cased title and artist produces the query key for the lyric
			// search. An exception here is only logged, and the previous encoded values remain.
			try {
				encodedTitle = URLEncoder.encode(songTitle.toLowerCase(),
						"utf-8");
				encodedArtist = URLEncoder.encode(artistName.toLowerCase(),
						"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			songNameView.setText(MediaUtils.repairGbk(songTitle));
			artistView.setText(MediaUtils.repairGbk(artistName));

			initPlayButtons();

			loadLyric(songTitle, artistName);
			loadSongInfo(artistName, albumName,
					getArguments().getString("albumarturl"));

			// A second lyric request starts here after loadLyric has already started one. Each
			// start cancels the one before, so only the last request stays live.
			if (lyricTask != null)
				lyricTask.cancel(true);
			lyricTask = new LyricTask(this);
			// 发起获取歌词请求
			lyricTask.execute(new String[] { "http://music.baidu.com/search/lrc?key=" + encodedTitle
					+ encodedArtist });

		}

		// When the pager did not auto-play, this fragment listens to the full set of service
		// progress, metadata and download broadcasts and starts polling immediately.
		if (!PlayerPager.autoPlay) {
			IntentFilter metaFilter = new IntentFilter();
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_.playprogress");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_metachanged");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_playbackcomplete");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_.loadingdata");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_.showProgress");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_.hiddenprogress");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_.downloadcomplete");
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_.prompt_dialog");
			metaFilter.addAction("org.supermusic.newdownload.UI.pause");
			metaFilter.addAction("org.supermusic.newdownload.play_brocast");
			IntentFilter f = new IntentFilter(metaFilter);
			hostContext.registerReceiver(metaReceiver, f);

			scheduleProgress(1000);
		} else {
			// Auto-play either asks a running service to re-broadcast the current track or binds
			// it first. In the binding case, PlayerServiceConnection2 sends the same request and
			// starts polling once connected.
			if (PlayerService.service != null) {
				/** 之前后台已经开始播放歌曲 **/
				PlayerService.service.sendPlayerBroadcast("com.yjw");
				Logger.error("BBB", "noprmal ----------");
				scheduleProgress(1000);
			} else {
				PlayerService.bindService(hostContext, new PlayerServiceConnection2(
						this));
			}
			IntentFilter metaFilter = new IntentFilter();
			metaFilter.addAction("org.drarorex.mp3downloadestreaming_playbackcomplete");
			IntentFilter f = new IntentFilter(metaFilter);
			hostContext.registerReceiver(metaReceiver, f);
		}
		return view;
	}

	/**
	 * Starts in the playing state by hiding the play button, so pause is the only visible control
	 * until a pause swaps them.
	 */
	private void bindSearchButtons(View view) {
		playButton = (ImageView) view.findViewById(R.id.btn_play_search);
		playButton.setOnClickListener(new PlayClickListener(this));
		pauseButton = (ImageView) view.findViewById(R.id.btn_pause_search);
		pauseButton.setOnClickListener(new PauseClickListener2(this));
		playButton.setVisibility(View.GONE);
	}

	/**
	 * 根据歌名和艺人加载歌词
	 * 
	 * @param songName
	 * @param artistName
	 */
	private void loadLyric(String songName, String artistName) {
		// 截去歌名括号内字符
		if (songName.contains("(")) {
			// Drops any text from the first parenthesis onward to improve lyric matching; for
			// example "Hello (Live)" becomes "Hello ", which encodes to "hello+".
			songName = songName.substring(0, songName.indexOf("("));

		} else if (songName.contains(" (")) {
			songName = songName.substring(0, songName.indexOf(" ("));
		}

		try {
			encodedTitle = URLEncoder.encode(songName.toLowerCase(), "utf-8");
			// A missing artist is replaced by the literal "unknow" so that the query key still has
			// an artist part.
			if (artistName == null) {
				encodedArtist = "unknow";
			} else {
				encodedArtist = URLEncoder.encode(artistName.toLowerCase(),
						"utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Cancelling the earlier task keeps a late result for the previous track from overwriting
		// the new lyric.
		if (lyricTask != null)
			lyricTask.cancel(true);

		lyricTask = new LyricTask(this);
		if (encodedTitle == null && encodedArtist == null
				&& encodedTitle == "" && encodedArtist == "") {
			return;
		} else {
			lyricTask = new LyricTask(this);
			// 发起获取歌词请求
			lyricTask.execute(new String[] { "http://music.baidu.com/search/lrc?key=" + encodedTitle
					+ encodedArtist });
		}

	}

	/**
	 * 根据艺人和专辑在网络搜索歌曲信息
	 * 
	 * @param artistName
	 * @param albumName
	 * @param imgurl
	 */
	private void loadSongInfo(String artistName, String albumName,
			String imgurl) {

		// Both cover tasks are cancelled first, so that only the lookup for the current track can
		// deliver a bitmap.
		if (searchTask != null)
			searchTask.cancel(true);
		if (sougouTask != null)
			sougouTask.cancel(true);

		if (!nativePlayback) {
			String caller = getArguments().getString("engine");
			// Depending on the engine argument, the cover is fetched either from the given image
			// URL through SongListTask or by artist and album through AlbumArtTask.
			if ("sougou".equals(caller)) {
				sougouTask = new SongListTask(this);
				sougouTask.execute(new String[] { imgurl });
			} else {
				/** 查找图片 **/
				searchTask = new AlbumArtTask(getActivity(), this);
				searchTask.execute(new String[] { artistName, albumName });
			}
		} else if (getArguments() != null) {
			/** 本地状态播放 **/
			searchTask = new AlbumArtTask(getActivity(), this);
			searchTask.execute(new String[] { artistName, albumName });
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the tick loop first keeps a queued message from updating views after the
		// fragment is gone. The receivers registered in onCreateView are removed here as well.
		progressHandler.removeMessages(1);
		if (metaReceiver != null)
			hostContext.unregisterReceiver(metaReceiver);
		if (playbackReceiver != null)
			hostContext.unregisterReceiver(playbackReceiver);
		// Both branches unbind the service. Only the non-auto-play branch also marks the fragment
		// destroyed and dismisses a visible progress dialog.
		if (!PlayerPager.autoPlay) {
			destroyFlag = true;
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			PlayerService.unbindService(hostContext);
		}else{
			PlayerService.unbindService(hostContext);	
		}
		if (lyricTask != null)
			lyricTask.cancel(true);
		if (searchTask != null)
			searchTask.cancel(true);

	}

	@Override
	public void onLyricStart() {
		// Clears the previous lyric while a new one loads.
		lyricView.setText("");
	}

	/**
	 * Shows the pause button while streaming
	 */
	private void initPlayButtons() {
		// After auto-play the button state is left alone, because updateSongInfo sets it from the
		// service's playing state.
		if (!PlayerPager.autoPlay) {
			/** 网络播放 **/
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		}
	}

	void setPlayMode(int mode) {
		// Modes 0 to 3 map to repeat-all, in-order, repeat-one and shuffle; any other value
		// changes nothing.
		switch (mode) {
		case 0:
			Toast.makeText(hostContext, "All cycle modle", Toast.LENGTH_SHORT)
					.show();// 全部循环
			playModeView
					.setImageResource(R.drawable.btn_repeat_repeat_all);
			break;
		case 1:
			Toast.makeText(hostContext, "Order modle", Toast.LENGTH_SHORT)
					.show();// 顺序模式
			playModeView.setImageResource(R.drawable.order);
			break;
		case 2:
			Toast.makeText(hostContext, "Single cycle modle", Toast.LENGTH_SHORT)
					.show();// 单曲循环
			playModeView
					.setImageResource(R.drawable.btn_repeat_repeat_one);
			break;
		case 3:
			Toast.makeText(hostContext, "Shuffle modle", Toast.LENGTH_SHORT)
					.show();// 随机播放
			playModeView.setImageResource(R.drawable.btn_shuffle_on);
			break;
		}
	}

	@Override
	public void onFinished(boolean failed) {
		// If the image-URL lookup fails, it falls back to searching by the artist and album from
		// the arguments.
		if (failed) {
			searchTask = new AlbumArtTask(hostContext, this);
			searchTask.execute(new String[] { getArguments().getString("artist"),
					getArguments().getString("album") });
		} else {
			// hasCover is set before the mapping. The codes are 4 for lyric and cover, 2 for lyric
			// only, 3 for cover only and 1 for neither.
			hasCover = true;
			if (hasLyric && hasCover)
				statusHolder[0] = 4;
			else if (hasLyric)
				statusHolder[0] = 2;
			else if (hasCover)
				statusHolder[0] = 3;
			else
				statusHolder[0] = 1;
		}
	}

	@Override
	public void onArtworkFinished(boolean missing) {
		if (missing) {
			hasCover = false;
		} else {
			hasCover = true;
		}
	}

	@Override
	public void onSongListStart() {
	}

	@Override
	public void onArtworkStart() {
	}

	@Override
	public void onArtwork(Bitmap bm) {
		Log.e("------------bmp", bm + "");
		try {
			albumArtView.setImageBitmap(bm);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLyric(String lyric) {
		// A null lyric only clears the flag, and the view keeps whatever onLyricStart left.
		if (lyric != null) {
			lyricView.setText(lyric);
			hasLyric = true;
		} else {
			hasLyric = false;
		}
	}

	@Override
	public void onSongUrl(String url) {
	}

	@Override
	public void onCover(Bitmap bm) {
		try {
			albumArtView.setImageBitmap(bm);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void seekTo(int val) {
		// Converts seek bar units to milliseconds. For example, 250 on a 200000 ms track seeks to
		// 50000 ms.
		if (PlayerService.service != null)
			PlayerService.service.seekTo((int) (val / 1000.0f * PlayerService.service.getDuration()));
	}

	/**
	 * These listeners and the handler are created when the instance is constructed, so they exist
	 * before onCreateView registers or uses them.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(
			this);

	/**
	 * 播放进度Handler
	 */
	final Handler progressHandler = new ProgressHandler(this);
	/**
	 * 更新媒体信息Receiver
	 */
	protected BroadcastReceiver playbackReceiver = new PlaybackBroadcastReceiver(
			this);

	/**
	 * 播放器Receiver
	 */
	private BroadcastReceiver metaReceiver = new PlaybackReceiver(this);
	private int tickCount = 0;

	float playProgress;
	float loadProgress;

	/*
	 * 恢复播放
	 */
	final void resumePlayback() {
		// The pause button appears before the service call. In streaming mode the service gets the
		// track details from setTrackInfo instead of a resume call.
		showPauseButton();
		if (PlayerService.service != null) {
			if (nativePlayback) {
				PlayerService.service.resumePlayback();
			} else {
				PlayerService.service.setTrackInfo(songTitle,
						artistName, albumName);
			}
		}
	}

	final void playNext() {
		if (PlayerService.service != null) {
			PlayerService.service.playNext();
		}

	}

	final void playPrevious() {
		if (PlayerService.service != null) {
			PlayerService.service.playPrevious();
		}
	}

	/*
	 * Moves the service on from the given play mode to the next one
	 * @param currentMode
	 */
	final void switchPlayMode(int currentMode) {
		if (PlayerService.service != null) {
			PlayerService.service.switchPlayMode(currentMode);
		}
	}

	/*
	 * 暂停
	 */
	final void pausePlayback() {
		// Mirrors resumePlayback: local playback pauses the player and streaming pauses the
		// stream.
		showPlayButton();
		if (PlayerService.service != null) {
			if (nativePlayback)
				PlayerService.service.pausePlayback();
			else
				PlayerService.service.pauseStream();
		}
	}

	/*
	 * 设置播放按钮显示
	 */
	private void showPlayButton() {
		pauseButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);
	}

	/*
	 * 设置暂停按钮显示
	 */
	private void showPauseButton() {
		pauseButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
	}

	/*
	 * 刷新歌曲信息
	 */
	void updateSongInfo(TrackMeta info) {
		// Re-reads the play mode and queue position from the service before updating views. A new
		// lookup is started for cover and lyric, and the old art and lyric are cleared first so
		// stale content is not left showing. Nothing happens when the service is absent.
		if (PlayerService.service != null) {

			PlayerPager.playMode = PlayerService.service.getPlayMode();
			playPosition = PlayerService.service.getQueuePosition();
			setPlayMode(PlayerPager.playMode);

			songNameView.setText(info.title);
			artistView.setText(info.artist);
			lyricView.setText("");

			albumArtView.setImageBitmap(null);
			loadSongInfo(info.artist, info.album, "");
			loadLyric(info.title, info.artist);

			// The visible button follows the service's real playing state, not the last button
			// that was pressed.
			if (PlayerService.service.isMediaPlaying())
				showPauseButton();
			else
				showPlayButton();
		}
	}

}
