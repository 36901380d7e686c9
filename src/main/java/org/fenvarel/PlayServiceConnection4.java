/*
 * Runs once the player service is bound after the user chooses play from the song menu. If the
 * static service instance exists, it receives the fragment's songIds as its playlist and is told
 * to play the menu's position. A negative result shows a toast and stops there. In every other
 * case the player screen opens with the same ids and position.
 */
package org.fenvarel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import org.drarorex.fenvarel.player.service.PlayerService;

class PlayServiceConnection4 implements ServiceConnection {
    final SongMenuListener4 menu;

    PlayServiceConnection4(final SongMenuListener4 menu) {
        this.menu = menu;
    }

    public void onServiceDisconnected(final ComponentName name) {
    }

    public void onServiceConnected(final ComponentName name, final IBinder service) {
        if (PlayerService.service != null) {
            PlayerService.service.setPlaylistIds(menu.fragment.songIds);
            // The position indexes songIds, so both must describe the same list order.
            if (PlayerService.service.playTrack(menu.position) < 0) {
                Toast.makeText(menu.fragment.context, "File error", Toast.LENGTH_LONG).show();
                return;
            }
        }
        final Intent i = new Intent(menu.fragment.context, PlayerPager.class);
        i.putExtra("playFlag", "native");
        i.putExtra("_ids", menu.fragment.songIds);
        i.putExtra("position", menu.position);
        menu.fragment.startActivity(i);
    }
}
