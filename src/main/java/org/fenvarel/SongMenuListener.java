/*
 * Holds one tapped song's position, file, title, path and the adapter's shared cursor. Every
 * helper listener of the song menu reads these values back through its menu field. onClick builds
 * the follow-up dialog or intent for the chosen item. The play item binds the player service. The
 * playlist item loads the names, resets selectedPlaylists and shows a multi-choice list that is
 * applied on confirm. The fragment's shared fields deleteFileCheck, selectedRingtoneType and
 * playlistNames are set here before the dialogs that rely on them are shown.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.fetch.PlaylistStore;

/**
 * Dispatches the song menu. which follows the order of R.array.SONGS_MENU1: 0 play, 1 delete, 2
 * ring type, 3 share, 4 editFile, 5 EditPager, 6 playlists. Reordering the array changes the
 * actions.
 */
class SongMenuListener implements DialogInterface.OnClickListener {
	/**
	 * The last names loaded by loadPlaylists. The dialog and updatePlaylistEntry use the copy
	 * stored in fragment.playlistNames.
	 */
	private String[] playlistNames;
	private PlaylistStore library;
	final SongListFragment fragment;
	final int position;
	final File file;
	final Cursor cursor;
	final String title;
	final String path;
	/**
	 * Raw "index,checked" strings from PlaylistMultiChoiceListener. The list is null until the
	 * playlist item is chosen, and a new list is created each time that item opens.
	 */
	ArrayList selectedPlaylists;
	SongMenuListener(SongListFragment songlistfragment, int position, File file, Cursor cursor, String title, String path) {
		super();
		fragment= songlistfragment;
		this.position=position;
		this.file=file;
		this.cursor=cursor;
		this.title=title;
		this.path=path;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
			{
				PlayServiceConnection2 connection = 
						new PlayServiceConnection2(this);
				// The work continues in PlayServiceConnection2.onServiceConnected once the service
				// is bound.
				PlayerService.bindService(fragment.context, connection);
			}
			break;
			
			case 1:
			{
				View view = LayoutInflater.from(fragment.context)
						.inflate(R.layout.dia_delete, null);
				// Stored on the fragment before the dialog is shown, so deleteSong can read the
				// tick when OK is pressed.
				fragment.deleteFileCheck = (CheckBox) view
						.findViewById(R.id.dia_del_mcheck);
				new AlertDialog.Builder(
						fragment.context)
						.setTitle("Delete")
						.setView(view)
						.setPositiveButton(fragment.getString(R.string.dialog_btn_ok),
								new DeleteConfirmListener2(this))
						.setNegativeButton(fragment.getString(R.string.dialog_btn_cancel),
								new DeleteCancelListener2(this)).create()
						.show();
			}
			break;

			case 2:
			{
				// Reset to match the pre-checked item 0, because RingtoneTypeListener fires only
				// when the user taps an item.
				fragment.selectedRingtoneType = 0;
				new AlertDialog.Builder(fragment.context)
						.setTitle(fragment.getString(R.string.ring_picker_title))
						.setSingleChoiceItems(R.array.ring_types, 0,
								new RingtoneTypeListener(this))
						.setPositiveButton(R.string.dialog_btn_ok,
								new RingtoneConfirmListener(this))
						.setNegativeButton(R.string.dialog_btn_cancel,
								new RingtoneCancelListener(this)).create()
						.show();
			}
			break;

			case 3:
			{
				// Share Button
				fragment.shareFile(file);
			}
			break;
			case 4:
			{
				fragment.editFile(file);
			}
			break;

			case 5:
			{
				// goto Edit
				try
				{
					// The adapter moves the shared cursor while binding rows, so this restores the
					// tapped song's row. Column 0 then supplies its id.
					cursor.moveToPosition(position);
					Intent intent = new Intent(fragment.context, EditPager.class);
					intent.putExtra("_ids", cursor.getInt(0));
					intent.putExtra("_titles", title);
					intent.putExtra("_artists", cursor.getString(cursor
							.getColumnIndex("m_artist")));
					intent.putExtra("_albums", cursor.getString(cursor
							.getColumnIndex("m_album")));
					intent.putExtra("f_path", path);
					fragment.startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

			case 6:
			{
				// Names are reloaded each time this item is chosen.
				fragment.playlistNames = loadPlaylists();
				// A new list for each dialog, so choices from an earlier opening are not applied
				// again.
				selectedPlaylists = new ArrayList();
				new AlertDialog.Builder(fragment.context)
						.setTitle(title)
						.setMultiChoiceItems(fragment.playlistNames, null,
								new PlaylistMultiChoiceListener(this))
						.setPositiveButton("Confirm", new PlaylistConfirmListener2(this))
						.setNegativeButton("cancel",
								new PlaylistCancelListener2(this)).create()
						.show();
			}
			break;
		}
	}
	
	/**
	 * Puts Favorites before the store's comma-separated names, e.g. "Road,Gym" gives [Favorites,
	 * Road, Gym]. Empty store content gives [Favorites], because split drops the trailing empty
	 * string.
	 */
	private String[] loadPlaylists()
	{
		library = PlaylistStore
				.getInstance();
		String content = ("Favorites," + library.getContent()
				.trim());
		if (content != null && content.length() > 0)
		{
			playlistNames = content.split(",");
		}
		else
		{
			playlistNames = new String[] {};
		}
		return playlistNames;
	}
	
}
