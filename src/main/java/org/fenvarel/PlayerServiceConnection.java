package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;

/**
 * Runs once the player service is bound. It queues the fragment's songIds, plays the tapped
 * position, then opens PlayerPager.
 */
class PlayerServiceConnection implements ServiceConnection{
    final SongMenuClickListener parent;

    PlayerServiceConnection(SongMenuClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // If the static service reference is still null, the player screen opens without changing
        // the queue.
        if (PlayerService.service!= null) {
            PlayerService.service.setPlaylistIds(parent.fragment.songIds);
            int result = PlayerService.service.playTrack(parent.position);
            // A negative result from playTrack stops here with a toast, and the player screen is not
            // opened.
            if (result < 0){
                Toast.makeText(parent.fragment.context, "File error", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent i = new Intent(parent.fragment.context, PlayerPager.class);
        i.putExtra("playFlag", "native");
        i.putExtra("_ids", parent.fragment.songIds);
        i.putExtra("position", parent.position);
        parent.fragment.startActivity(i);
    }
}
