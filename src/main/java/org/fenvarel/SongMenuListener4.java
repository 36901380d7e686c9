/*
 * Handles the item chosen from a song's action menu, by its index: play, delete, set as a ring
 * sound, share, edit, edit details, or add to playlists. Share and edit call the fragment
 * directly. The other items open a second dialog or connection whose listeners hold this object
 * and read its fields when confirmed or connected. The cursor is the adapter's shared cursor, so
 * handlers that read row data first move it back to position.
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

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.fetch.PlaylistStore;

import java.io.File;
import java.util.ArrayList;

class SongMenuListener4 implements DialogInterface.OnClickListener {
    final SongListFragment3 fragment;
    /**
     * The tapped list row; it indexes both the cursor and the fragment's songIds.
     */
    final int position;
    final File file;
    /**
     * The adapter's own cursor. Binding other rows can move it, so readers call
     * moveToPosition(position) before reading.
     */
    final Cursor cursor;
    final String title;
    final String path;
    private String[] groups;
    /**
     * Toggles recorded as "index,checked" strings by PlaylistChoiceListener3; the list is reset
     * each time the playlist dialog opens.
     */
    ArrayList selectedItems;
	private PlaylistStore playlists;

    SongMenuListener4(final SongListFragment3 fragment, final int position, final File file, final Cursor cursor, final String title, final String path) {
        this.fragment = fragment;
        this.position = position;
        this.file = file;
        this.cursor = cursor;
        this.title = title;
        this.path = path;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case 0:
        {
            // Binding is asynchronous. PlayServiceConnection4 starts playback and opens the player
            // once connected, and the fragment unbinds in onStop.
            final ServiceConnection s = new PlayServiceConnection4(this);
            PlayerService.bindService(fragment.context, s);
            break;
        }
        case 1:
        {
            final View v = LayoutInflater.from(fragment.context).inflate(R.layout.dia_delete, null);
            // The checkbox must be stored before the dialog shows, because deleteSong reads its
            // state when OK is pressed.
            fragment.deleteFileCheck = (CheckBox) v.findViewById(R.id.dia_del_mcheck);
            final AlertDialog.Builder confirm = new AlertDialog.Builder(fragment.context);
            confirm.setTitle("Delete").setView(v).setPositiveButton(fragment.getString(R.string.dialog_btn_ok), new DeleteConfirmListener4(this)).setNegativeButton(fragment.getString(R.string.dialog_btn_cancel), new DeleteCancelListener4(this)).create().show();
            break;
        }
        case 2:
            // the dialog starts with the first ring type selected
            fragment.ringtoneType = 0;
            final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
            // Picker rows come from ring_types. RingtoneSelectListener records the picked index,
            // and RingtoneConfirmListener2 applies it on OK.
            builder.setTitle(fragment.getString(R.string.ring_picker_title)).setSingleChoiceItems(R.array.ring_types, 0, new RingtoneSelectListener(this)).setPositiveButton(R.string.dialog_btn_ok, new RingtoneConfirmListener2(this)).setNegativeButton(R.string.dialog_btn_cancel, new RingtoneCancelListener2(this)).create().show();
            break;
        case 3:
            fragment.shareSong(file);
            break;
        case 4:
            fragment.editSong(file);
            break;
        case 5:
            try {
                // Moves the shared cursor back to the tapped row, then passes its id, title,
                // artist, album and path to the details editor. On failure the error is printed
                // and nothing opens.
                cursor.moveToPosition(position);
                final Intent intent = new Intent(fragment.context, EditPager.class);
                intent.putExtra("_ids", cursor.getInt(0));
                intent.putExtra("_titles", title);
                intent.putExtra("_artists", cursor.getString(cursor.getColumnIndex("m_artist")));
                intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("m_album")));
                intent.putExtra("f_path", path);
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 6:
        	// groups is stored on the fragment because updateFavoriteGroup resolves the recorded
        	// indices against it when Confirm is pressed. The null checked array means no item
        	// starts checked.
        	fragment.groups = loadGroups();
            selectedItems = new ArrayList();
            final AlertDialog.Builder alert = new AlertDialog.Builder(fragment.context);
            alert.setTitle(title).setMultiChoiceItems(fragment.groups, null, new PlaylistChoiceListener3(this))
                    .setPositiveButton("Confirm", new PlaylistConfirmListener4(this)).setNegativeButton("cancel", new MultiChoiceCancelListener(this)).create().show();
        }
    }

    
    /**
     * Builds the dialog's items: "Favorites" first, then the comma-separated names from the
     * PlaylistStore content. For example, content "Rock,Jazz" gives {Favorites, Rock, Jazz]. Empty
     * content leaves just {Favorites}, because split drops the trailing empty string. The result
     * is also kept in the groups field.
     */
    private String[] loadGroups() {
    	playlists = PlaylistStore.getInstance();
        String groupstr = "Favorites," + playlists.getContent().trim();
        if (groupstr != null && groupstr.length() > 0) {
            groups = groupstr.split(",");
        } else {
            groups = new String[] {};
        }
        return groups;
    }
}
