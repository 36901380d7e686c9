/*
 * Runs once the player service is bound from the track menu. If the service instance exists, it
 * loads the list's song ids and plays the chosen position. It then opens PlayerPager with the same
 * ids and position.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

class PlayServiceConnection implements ServiceConnection {
	final TrackMenuListener trackMenu;
	PlayServiceConnection(TrackMenuListener trackMenu){
		this.trackMenu = trackMenu;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (org.drarorex.fenvarel.player.service.PlayerService.service != null) {
			org.drarorex.fenvarel.player.service.PlayerService.service.setPlaylistIds(trackMenu.owner.songIds);
			// A negative result from playTrack means the track could not be played, so only the
			// toast appears and the pager is not opened.
			if(org.drarorex.fenvarel.player.service.PlayerService.service.playTrack(trackMenu.position) < 0){
				Toast.makeText(trackMenu.owner.context, "File error", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent intent = new Intent(trackMenu.owner.context, PlayerPager.class);
		intent.putExtra("playFlag", "native");
		intent.putExtra("_ids", trackMenu.owner.songIds);
		intent.putExtra("position", trackMenu.position);
		trackMenu.owner.startActivity(intent);
	}
}
