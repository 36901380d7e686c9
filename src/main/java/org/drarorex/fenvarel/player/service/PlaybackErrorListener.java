/*
 * Tries to recover the shared MediaPlayer after an error, rebuilding it from the downloaded file
 * where it can. Returning true tells MediaPlayer the error was handled; returning false lets it go
 * on to call the completion listener.
 */
package org.drarorex.fenvarel.player.service;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.PowerManager;

import org.drarorex.fenvarel.fetch.Logger;

 class PlaybackErrorListener implements OnErrorListener {

	final StreamingDownloader player;
	PlaybackErrorListener(StreamingDownloader player){
		this.player = player;
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			// reset returns the player to the Idle state, which setDataSource requires; the
			// listeners and the position are then set again on the prepared player.
			player.player.reset();
			try {
				player.player.setWakeMode(player.service, PowerManager.PARTIAL_WAKE_LOCK);//播放时不休眠
				player.player.setDataSource(player.downloadFile.getAbsolutePath());
				player.player.setAudioStreamType(AudioManager.STREAM_MUSIC);

				player.player.setOnCompletionListener(player.completionListener);
				player.player.setOnErrorListener(player.errorListener);
				player.player.prepare();
				player.player.seekTo(player.service.pendingPosition);

			} catch (Exception e) {
				Logger.error(getClass().getName(),
						"Error updating to newly loaded content.", e);
				StreamingMediaPlaybackService.stopRequested = true;
			}

			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			// The dead player is released and replaced; the new one gets no data source or
			// listeners here.
			player.player.release();
			player.player = new MediaPlayer();
			player.player.setWakeMode(player.service, PowerManager.PARTIAL_WAKE_LOCK);
			break;
		default:
			// For what -38 with extra 0, up to 8 attempts reload the file under stateLock and
			// restart at sizeHint, only while sizeHint is not -1 and below duration; the ninth
			// attempt prompts and stops instead.
			if (what == -38 && extra == 0) {
				player.recoveryAttempts++;
				if (player.recoveryAttempts <= 8 & player.sizeHint != -1) {
					try {
						if (player.sizeHint < player.duration) {
							synchronized (player.service.stateLock) {
								player.player.reset();
								player.player.setWakeMode(player.service,
										PowerManager.PARTIAL_WAKE_LOCK);
								player.player.setDataSource(player.downloadFile.getAbsolutePath());
								player.player
										.setAudioStreamType(AudioManager.STREAM_MUSIC);

								player.player.setOnCompletionListener(player.completionListener);
								player.player.setOnErrorListener(player.errorListener);
								player.player.prepare();
								player.player.seekTo(player.sizeHint);
						
								player.player.start();

							}
						}
					} catch (Exception e) {
						Logger.error("BBB", "", e);
					}
				} else {
				
					Logger.error(getClass().getName(), " can't repair error");
					Intent intent = new Intent("org.drarorex.mp3downloadestreaming_.prompt_dialog");
					player.service.sendBroadcast(intent);

					StreamingMediaPlaybackService.stopRequested = true;
					// This break skips the log and the false return, so onError returns true.
					break;
				}
			}
			Logger.error("StreamingMediaPlayer", "Error: " + what + "," + extra);
			return false;
		}
		return true;
		
	}

}
