/*
 * Once the player service binds, hands it the fragment's songIds, starts the track at the menu's
 * position, then opens PlayerPager with the same ids and position. A negative playTrack result
 * shows "File error" and skips the pager; with no service instance, the pager still opens.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;

class PlayServiceConnection5 implements ServiceConnection {

	PlayServiceConnection5(SongMenuListener5 songMenu) {
		this.songMenu = songMenu;
	}

	final SongMenuListener5 songMenu;

	@Override
	public void onServiceDisconnected(ComponentName comp) {
	}

	@Override
	public void onServiceConnected(ComponentName comp, IBinder binder) {
		if (PlayerService.service != null){
			PlayerService.service.setPlaylistIds(songMenu.fragment.songIds);
			int res = PlayerService.service.playTrack(songMenu.position);
			if (res < 0){
				Toast.makeText(songMenu.fragment.context, "File error", Toast.LENGTH_LONG).show();
				return;
			}
		}
		Intent intent = new Intent(songMenu.fragment.context, PlayerPager.class);		
		intent.putExtra("playFlag", "native");
		intent.putExtra("_ids", songMenu.fragment.songIds);
		intent.putExtra("position", songMenu.position);
		songMenu.fragment.startActivity(intent);					
	}
}
