/*
 * Handles the choice made in the menu that SearchFragment opens for a picked result. Choice 0
 * streams the result's first URL with the fragment's stored metadata, and choice 1 starts a
 * DownloadTask for it. Each choice sets a static started flag so that SearchFragment.onPause does
 * not lower the score of a result the user acted on. In score-based mode (searchMethod 1), the
 * result's key gains score through ScoreManager.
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

class EngineChoiceListener implements DialogInterface.OnClickListener {
	final SearchFragment owner;
	final SearchResult choice;

	EngineChoiceListener(
			SearchFragment searchFragment, SearchResult searchResult) {
		this.owner = searchFragment;
		this.choice = searchResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			((NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);
			((NotificationManager) owner.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1100);

			NetStreamStarterActivity.startStream(owner.context, choice.firstUrl,
					owner.title, owner.artist, owner.album, owner.extra,
					owner.keywordCache);

			if (PlayerService.service != null) {
				PlayerService.service.setPlayState(1);
			}
			SearchFragment.streamStarted = true;
			// Streaming calls increaseScore, while downloading below calls awardScore on the same
			// key.
			if (SearchState.searchMethod == 1) {
				ScoreManager scoreManager = new ScoreManager(
						owner.context);
				scoreManager.increaseScore(owner.selectedKey);
			}

			break;
		case 1:
			// This must be set before the task runs, because playStream ignores callbacks
			// until then.
			owner.downloadEnabled = true;
			// Any earlier download task is cancelled so that downloadTask holds only the newest
			// one.
			if (this.owner.downloadTask != null) {
				this.owner.downloadTask.cancel(true);
			}
			this.owner.downloadTask = new DownloadTask(this.owner);
			// The task's arguments are the URL, title, artist and album, in that order.
			this.owner.downloadTask.execute(new String[] {
					this.choice.firstUrl, this.owner.title, this.owner.artist,
					this.owner.album });
			SearchFragment.downloadStarted = true;
			if (SearchState.searchMethod == 1) {
				ScoreManager scoreManager = new ScoreManager(
						owner.context);
				scoreManager.awardScore(owner.selectedKey);
			}
			break;
		default:
			break;
		}
	}
}
