/*
 * Handles the song menu shown for an existing file and routes each item to the fragment or to a
 * follow-up dialog. It holds the tapped row's position, file, cursor, title and path, and the
 * follow-up listeners read them back through their parent field. Follow-up dialogs leave their
 * results on the fragment (deleteCheckBox, ringtoneType, playlistNames) or in selectedPlaylists,
 * where the confirm listeners pick them up.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import android.app.AlertDialog;

import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.player.service.PlayerService;

import java.io.File;
import java.util.ArrayList;

class SongMenuClickListener implements DialogInterface.OnClickListener{
    final int position;
    final File file;
    final Cursor cursor;
    final String title;
    final String path;
    final DownloadedMusicFragment fragment;

    SongMenuClickListener(DownloadedMusicFragment fragment, int position, File file, Cursor cursor, String title, String path){
        this.fragment = fragment;
        this.position = position;
        this.file = file;
        this.cursor = cursor;
        this.title = title;
        this.path = path;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the tapped item index; indexes outside 0 to 6 do nothing.
        switch (which){
            case 0://play
                // Playback starts only once the service connects; the fragment's onStop unbinds
                // it.
                ServiceConnection conn = new PlayerServiceConnection(this);
                PlayerService.bindService(fragment.context, conn);
                break;
            case 1://delete
                View vv = LayoutInflater.from(fragment.context).inflate(R.layout.dia_delete,null);
                // Stored on the fragment so deleteFile can read the checkbox when the positive
                // button runs.
                fragment.deleteCheckBox = (CheckBox)vv.findViewById(R.id.dia_del_mcheck);
                new AlertDialog.Builder(fragment.context).setTitle("Delete").setView(vv)
                        .setPositiveButton(fragment.getString(R.string.dialog_btn_ok), new ConfirmDeleteListener2(this))
                        .setNegativeButton(fragment.getString(R.string.dialog_btn_cancel), new CancelDeleteListener2(this)).create().show();
                break;
            case 2://set as
                // Item 0 is shown checked, so the stored type starts at 0 too.
                fragment.ringtoneType = 0;
                new AlertDialog.Builder(fragment.context).setTitle(fragment.getString(R.string.ring_picker_title))
                        .setSingleChoiceItems(R.array.ring_types,0, new RingtoneTypeSelectListener(this))
                        .setPositiveButton(R.string.dialog_btn_ok, new RingtoneTypeConfirmListener(this))
                        .setNegativeButton(R.string.dialog_btn_cancel, new CancelRingtoneListener(this)).create().show();
                break;
            case 3://share
                fragment.shareFile(file);
                break;
            case 4://edit
                fragment.editFile(file);
                break;
            case 5://properties
                try {
                    // The shared cursor may sit on another row, so it is moved back first; any
                    // failure here is printed and nothing opens.
                    cursor.moveToPosition(position);
                    Intent intent = new Intent(fragment.context, EditPager.class);
                    // Column 0 of the row is passed as the id.
                    intent.putExtra("_ids", cursor.getInt(0));
                    intent.putExtra("_titles", title);
                    intent.putExtra("_artists", cursor.getString(cursor.getColumnIndex("atist")));
                    intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("album")));
                    intent.putExtra("f_path", path);
                    fragment.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 6://add to
                // Stored on the fragment so addToPlaylist can turn the recorded indexes back into
                // names.
                fragment.playlistNames = loadPlaylistNames();
                // A new list for each dialog, so toggles from an earlier dialog are not applied
                // again.
                selectedPlaylists = new ArrayList();
                new AlertDialog.Builder(fragment.context).setTitle(title)
                            .setMultiChoiceItems(fragment.playlistNames, null, new PlaylistChoiceListener4(this))
                            .setPositiveButton("Confirm", new PlaylistConfirmListener5(this))
                            .setNegativeButton("cancel", new CancelPlaylistListener(this)).create().show();
                break;
        }
    }

    /**
     * Holds "index,checked" strings, one per toggled item, filled by the multi-choice listener and
     * read by the confirm listener.
     */
    ArrayList selectedPlaylists;
    private String[] playlistNameArray;
    private PlaylistStore playlists;

    /**
     * Prepends "Favorites" to the comma-separated names from PlaylistStore, so index 0 is always
     * Favorites; e.g. content "Rock,Jazz" gives {"Favorites", "Rock", "Jazz"}. trim removes only
     * outer whitespace, not spaces around commas.
     */
    private String[] loadPlaylistNames(){
        playlists = PlaylistStore.getInstance();
        String favo = "Favorites," + playlists.getContent().trim();
        if(favo != null && favo.length() > 0) {
            playlistNameArray = favo.split(",");
        }
        else{
            playlistNameArray = new String[0];
        }
        return playlistNameArray;
    }
}
