/*
 * Finishes the menu's play option once the player service is bound. It hands the fragment's song
 * ids to the service as the playlist, starts the chosen track, then opens the player screen with
 * the same ids and position.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;

class NativePlayConnection implements ServiceConnection
{

	final SongMenuListener6 listener;

	NativePlayConnection(SongMenuListener6 songmenulistener)
	{
		listener = songmenulistener;
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0)
	{
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder binder)
	{
		
		// The binder argument is unused; the static service instance is read instead. If that
		// instance is still null, playback is skipped but the player screen still opens.
		if (PlayerService.service != null)
		{
			PlayerService.service.setPlaylistIds(listener.fragment.songIds);
			int result = PlayerService.service.playTrack(listener.position);
			// A negative playTrack result shows an error and skips opening the player.
			if (result < 0)
			{
				Toast.makeText(listener.fragment.context, "File error", Toast.LENGTH_LONG).show();
				return;
			}
		}
		Intent intent = new Intent(listener.fragment.context, PlayerPager.class);
		intent.putExtra("playFlag", "native");
		intent.putExtra("_ids", listener.fragment.songIds);
		intent.putExtra("position", listener.position);
		listener.fragment.startActivity(intent);
	}
}
