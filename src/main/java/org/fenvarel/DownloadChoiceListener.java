/*
 * Handles the stream-or-download choice for the selected search result. Both actions read the
 * activity's selected name, artist and album fields and the result's firstUrl. Item 0 clears two
 * notifications, starts a network stream, updates the player and sets the static streamStarted
 * flag. Item 1 replaces the activity's download task and sets downloadStarted.
 */
package org.fenvarel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.search.DownloadTask;
import org.drarorex.fenvarel.search.ScoreManager;
import org.drarorex.fenvarel.search.SearchResult;
import org.drarorex.fenvarel.search.SearchState;

class DownloadChoiceListener implements DialogInterface.OnClickListener{
	final SearchresultActivity activity;
	final SearchResult task;

	DownloadChoiceListener(SearchresultActivity activity, SearchResult task) {
		this.activity = activity;
		this.task = task;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 or 1 matches no case, so nothing happens.
		switch(which){
			case 0:
				// Stream the selected song
				((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);
				((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1100);
				NetStreamStarterActivity.startStream(activity, task.firstUrl, activity.selectedName, activity.selectedArtist,
						activity.selectedAlbum, activity.selectedUrl, activity.engineName);
				// The player's state is changed only when the static service instance exists.
				if(PlayerService.service!=null) PlayerService.service.setPlayState(1);
				SearchresultActivity.streamStarted = true;
				// Scores are recorded only when searchMethod is 1; streaming increases the score and
				// downloading awards one.
				if (SearchState.searchMethod == 1) {
					new ScoreManager(activity).increaseScore(activity.selectedKey);
				}
				break;
			case 1:
				// Download the selected song
				activity.downloadEnabled = true;
				// Any earlier download task is cancelled first, so that downloadTask only refers
				// to the newest download.
				if (activity.downloadTask != null)
					activity.downloadTask.cancel(true);

				activity.downloadTask = new DownloadTask(activity);
				// The four arguments are the URL, then the song name, artist and album.
				activity.downloadTask.execute(task.firstUrl, activity.selectedName, activity.selectedArtist, activity.selectedAlbum);
				SearchresultActivity.downloadStarted = true;
				if (SearchState.searchMethod == 1) {
					new ScoreManager(activity).awardScore(activity.selectedKey);
				}
				break;
		}
	}
}
