/*
 * Runs after the menu's play item binds the player service. On connection it gives the fragment's
 * songIds to the service as the playlist and plays the tapped position. It then opens PlayerPager
 * with the same ids and position. A negative playTrack result shows a toast and returns without
 * opening the player. The static PlayerService.service is read; the binder argument is not used.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;

class PlayServiceConnection2 implements ServiceConnection {
	final SongMenuListener menu;
	PlayServiceConnection2(SongMenuListener songmenulistener) {
		super();
		menu=songmenulistener;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		
		
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (PlayerService.service != null)
		{
			// The playlist is set before playTrack so that the menu position indexes into these
			// ids.
			PlayerService.service.setPlaylistIds(menu.fragment.songIds);
			if (PlayerService.service.playTrack(menu.position) < 0)
			{
				Toast.makeText(menu.fragment.context, "File error",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		Intent intent = new Intent(menu.fragment.context, PlayerPager.class);
		intent.putExtra("playFlag", "native");
		intent.putExtra("_ids", menu.fragment.songIds);
		intent.putExtra("position", menu.position);
		menu.fragment.startActivity(intent);
	}
}
