/*
 * Runs the same play-then-open sequence as the menu's connection, but takes the song ids and
 * context from the action listener's owner. A negative playTrack result shows an error toast and
 * stops before the player screen opens. A null service skips playback and opens the screen anyway.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;

class PlayConnection implements ServiceConnection
{

	final SongActionListener listener;

	PlayConnection(SongActionListener songactionlistener)
	{
		listener = songactionlistener;
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0)
	{
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder binder)
	{
		if (PlayerService.service != null)
		{
			PlayerService.service.setPlaylistIds(listener.owner.songIds);
			int result = PlayerService.service.playTrack(listener.position);
			if (result < 0)
			{
				Toast.makeText(listener.owner.context, "File error", Toast.LENGTH_LONG).show();
				return;
			}
		}
		Intent intent = new Intent(listener.owner.context, PlayerPager.class);
		intent.putExtra("playFlag", "native");
		intent.putExtra("_ids", listener.owner.songIds);
		intent.putExtra("position", listener.position);
		listener.owner.startActivity(intent);
	}
}
