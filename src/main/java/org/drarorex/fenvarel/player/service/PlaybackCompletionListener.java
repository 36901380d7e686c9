/*
 * Decides what follows when the MediaPlayer reaches the end of its data, using counters and flags
 * shared with StreamingDownloader and its service. Status -1 reports a load error. More than 10 *
 * 1024 of contentLength still unread is an underrun: the first completion pauses and records a
 * baseline, and a later one stops after a long wait or resumes once enough more has been read.
 * Otherwise playback counts as finished. Every stopping path sets stopRequested and cancels
 * notification 101.
 */
package org.drarorex.fenvarel.player.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import org.drarorex.fenvarel.fetch.Logger;

class PlaybackCompletionListener implements OnCompletionListener {

	final StreamingDownloader player;
	PlaybackCompletionListener(StreamingDownloader player){
		this.player = player;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		player.service.playbackCompleted = true;
		// Moves the player back to pendingPosition only when it differs from duration by more than
		// 2; exceptions are printed and ignored so the branches below still run.
		try{	if (Math.abs(player.duration-player.service.pendingPosition)>2) {
			player.player.start();
			player.player.pause();
			player.player.seekTo(player.service.pendingPosition);//播放进度同步到当前进度
		}
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (SecurityException e) {
			e.printStackTrace();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if (player.status==-1) {
			Intent intent=new Intent("org.drarorex.fenvarel.ERROR_UPDATE_LOAD");
			player.service.sendBroadcast(intent);
			StreamingMediaPlaybackService.stopRequested = true;
			NotificationManager notifier = ((NotificationManager) player.service
					.getSystemService(Context.NOTIFICATION_SERVICE));
			notifier.cancel(101);
		} else if (player.contentLength - player.totalBytesRead > 10 * 1024
				&& !StreamingMediaPlaybackService.stopRequested) {

			// For example, contentLength 60000 with 50000 read leaves 10000, which is under 10240,
			// so that case goes to the finished branch instead.
			player.underrunCount++;
			if (!player.service.loadingNext) {
				if (player.sizeHint == -1) {
					Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.prompt_dialog");
					player.service.sendBroadcast(intent);
					NotificationManager notifier = ((NotificationManager) player.service
							.getSystemService(Context.NOTIFICATION_SERVICE));
					notifier.cancel(101);
				} else {
					if (player.service.playbackCompleted) {
						// On the first completion of an underrun, loadingNext marks the wait, and
						// the kbRead and time saved below are its baseline.
						player.service.loadingNext = true;
						Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.showProgress");
						player.service.sendBroadcast(intent);
						if (player.player.isPlaying()) {
							player.player.pause();
						}
						player.service.playing = true;
						
						// 记录暂停时已下载的数据量和时间
						player.bufferedAtPause = player.kbRead;
						player.pauseStartMillis = System.currentTimeMillis();
					}
				}
			} else {
				// A later completion stops when the wait is over 10 s and under 1 h, e.g. 15000
				// ms; after 4000 ms it checks progress instead.
				player.pauseDuration = System.currentTimeMillis()
						- player.pauseStartMillis;
				if (player.pauseDuration != 0
						&& player.pauseDuration > 10 * 1000 && player.pauseDuration < 60 * 60 * 1000) {
					StreamingMediaPlaybackService.stopRequested = true;
					NotificationManager notifier = ((NotificationManager) player.service
							.getSystemService(Context.NOTIFICATION_SERVICE));
					notifier.cancel(101);
				} else {
					
					Logger.error("blockkb", ""+(player.kbRead-player.bufferedAtPause));
					// Resumes once kbRead is at least 100 above the baseline, e.g. 340 against
					// 250; clearing loadingNext lets a later underrun start a new wait.
					if (player.kbRead - player.bufferedAtPause >= 100) {
						Logger.error("run", player.kbRead
								+ "vssss" + player.bufferedAtPause);

						if (!player.player.isPlaying()
								&& player.service.loadingNext && player.service.playing) {
							player.player.start();
						}
				
						player.service.loadingNext = false;

						player.loaded = true;

						long currentMillis = System.currentTimeMillis();
						Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.hiddenprogress");
						player.service.sendBroadcast(intent);
						if (player.lastUpdateMillis == 0) {
							player.lastUpdateMillis = currentMillis;
						} else if ((currentMillis - player.lastUpdateMillis) > 1000) {
							player.lastUpdateMillis = currentMillis;
						}
					
					}
				}
			}
		}
		else {
			StreamingMediaPlaybackService.stopRequested = true;
			player.service.wakeLock.acquire(30000);// 播放完毕后持锁30秒
			Intent intent = new Intent("org.drarorex.mp3downloadestreaming_playbackcomplete");
			player.service.sendBroadcast(intent);
			NotificationManager notifier = ((NotificationManager) player.service
					.getSystemService(Context.NOTIFICATION_SERVICE));
			notifier.cancel(101);
		}
	
	}

}
