/*
 * Handles the history song menu by item index, opening a follow-up dialog or starting an activity
 * for each action. It holds the tapped row's position, file, shared cursor, title and path, so the
 * follow-up listeners can read them through their songMenu reference. selectedPlaylists is rebuilt
 * for each playlist dialog and read by that dialog's confirm listener.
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

import org.drarorex.fenvarel.fetch.PlaylistStore;

class SongMenuListener5 implements DialogInterface.OnClickListener {

	final PlayHistoryFragment fragment;
	final int position;
	final File file;
	final Cursor cursor;
	final String songTitle;
	final String songPath;

	/**
	 * Raw list of "index,checked" strings; null until action 6 runs.
	 */
	ArrayList selectedPlaylists;
	private String[] playlistNames;

	private PlaylistStore playlistManager;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0){// play
			// Playback starts only once binding completes, in
			// PlayServiceConnection5.onServiceConnected.
			PlayServiceConnection5 serviceConnection = new PlayServiceConnection5(this);

			org.drarorex.fenvarel.player.service.PlayerService.bindService(fragment.context, serviceConnection);
		}
		else{
			switch(which){
			case 1:// delete
				View v = LayoutInflater.from(fragment.context).inflate(R.layout.dia_delete, null);
				// Stored on the fragment before the dialog shows, so deleteSong can read the box
				// when OK is pressed.
				fragment.deleteFileCheck = (CheckBox)v.findViewById(R.id.dia_del_mcheck);
				new AlertDialog.Builder(fragment.context)
				.setTitle("Delete")
				.setView(v)
				.setPositiveButton(fragment.getString(R.string.dialog_btn_ok), new SongMenuDeleteListener(this))
				.setNegativeButton(fragment.getString(R.string.dialog_btn_cancel), new SongMenuCancelListener(this))
				.create().show();				
				break;			
			case 2: // set as ringtone
				// Matches the dialog's preselected item 0, so confirming without picking sets a
				// ringtone.
				fragment.ringtoneType = 0;
				new AlertDialog.Builder(fragment.context)
				.setTitle(fragment.getString(R.string.ring_picker_title))
				.setSingleChoiceItems(R.array.ring_types, 0, new RingtoneTypeSelectListener2(this))
				.setPositiveButton(R.string.dialog_btn_ok, new RingtoneConfirmListener3(this))
				.setNegativeButton(R.string.dialog_btn_cancel, new RingtoneCancelListener3(this))
				.create().show();
				break;
			case 3://share via
				fragment.shareFile(file);
				break;
			case 4:
				fragment.editFile(file);// edit file
				break;
			case 5:
				try
				{
					// The cursor is shared with the adapter, so it is moved back to this row
					// before reading; column 0 supplies the id.
					cursor.moveToPosition(position);
					Intent intent = new Intent(fragment.context, EditPager.class);							
					intent.putExtra("_ids", cursor.getInt(0));
					intent.putExtra("_titles", songTitle);
					intent.putExtra("_artists", cursor.getString(cursor.getColumnIndex("hp_atist")));
					intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("hp_album")));
					intent.putExtra("f_path", songPath);
					fragment.startActivity(intent);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 6: // add to playlist
				// The fragment keeps these names because addToPlaylists maps each checked index
				// back to a name.
				fragment.playlistNames = loadPlaylistNames();
				// A fresh list each time, so choices from an earlier dialog are not applied again.
				selectedPlaylists = new ArrayList();
				new AlertDialog.Builder(fragment.context)
				.setTitle(songTitle)
			    .setMultiChoiceItems(fragment.playlistNames,
			                     null, new PlaylistMultiChoiceListener2(this))
			    .setPositiveButton("Confirm",new PlaylistConfirmListener6(this))
			    .setNegativeButton("cancel", new PlaylistCancelListener4(this))
			    .create().show();				
				break;
			default:break;
			}
		}
	}

	/**
	 * "Favorites" is always prepended, so the list is never empty: content "Rock,Jazz " gives
	 * Favorites, Rock and Jazz, and whitespace-only content gives just Favorites, because split
	 * drops the trailing empty string.
	 */
	private String[] loadPlaylistNames() {
		String content;
		playlistManager = PlaylistStore.getInstance();

		content = "Favorites," + playlistManager.getContent().trim();
		if (content != null && content.length() > 0) {
			playlistNames = content.split(",");
		} else {
			playlistNames = new String[]{};
		}
		return playlistNames;
	}

	SongMenuListener5(PlayHistoryFragment actor,int position, File file, Cursor cursor,
			String songTitle,String songPath) {
		this.fragment = actor;
		this.position = position;
		this.file = file;

		this.cursor = cursor;
		this.songTitle = songTitle;
		this.songPath = songPath;
	}
}
