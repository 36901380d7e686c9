/*
 * After the player service is bound for the menu's Play choice, loads the song list's ids into it
 * and starts the chosen track. It then opens PlayerPager with the same ids and position.
 */
package org.fenvarel;

class PlayServiceConnection3 implements android.content.ServiceConnection {

	final SongMenuListener3 songMenu;
	
	PlayServiceConnection3(SongMenuListener3 songMenu) {
		this.songMenu = songMenu;
	}
	
	@Override
	public void onServiceDisconnected(android.content.ComponentName name) {
	}
	
	@Override
	public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
		// If the static service is still null, playback is skipped, but PlayerPager is still
		// started.
		if (org.drarorex.fenvarel.player.service.PlayerService.service != null) {
			org.drarorex.fenvarel.player.service.PlayerService.service.setPlaylistIds(
					org.fenvarel.SongListFragment2.songIds);
			// A negative result from playTrack shows "File error" and returns before PlayerPager
			// opens.
			if (org.drarorex.fenvarel.player.service.PlayerService.service.playTrack(songMenu.position) < 0) {
				android.widget.Toast.makeText(songMenu.owner.context, "File error", android.widget.Toast.LENGTH_LONG).show();
				return;
			}
		}

		android.content.Intent intent = new android.content.Intent(songMenu.owner.context, PlayerPager.class);
		intent.putExtra("playFlag", "native");
		intent.putExtra("_ids", org.fenvarel.SongListFragment2.songIds);
		intent.putExtra("position", songMenu.position);
		songMenu.owner.startActivity(intent);
	}
	
}
