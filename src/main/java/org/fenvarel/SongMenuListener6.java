/*
 * Carries out the option picked from one song's menu, chosen by list index 0 through 7. It holds
 * that row's position, file, cursor, title and path, and the follow-up dialog listeners and the
 * service connection read these through it. Several options store state in the fragment
 * (ringtoneType, deleteCheckBox, playlistNames) for the fragment's own methods to use. Other
 * options start an activity, share or edit the file, or bind the player service.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import android.app.AlertDialog;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.fetch.PlaylistStore;

import java.io.File;
import java.util.ArrayList;

class SongMenuListener6 implements DialogInterface.OnClickListener
{

	final SongListFragment4 fragment;
	final File file;
	/**
	 * The row cursor from the adapter; its position can move, so readers call moveToPosition with
	 * position before reading.
	 */
	final Cursor cursor;
	final int position;
	private PlaylistStore playlistManager;
	private String[] playlistNames;
	/**
	 * Entries of the form "index,checked", created fresh each time the playlist option opens and
	 * filled by the choice listener.
	 */
	ArrayList<String> selectedPlaylists;
	final String title;
	final String filePath;

	SongMenuListener6(SongListFragment4 songlistfragment, int position, File file, Cursor cursor, String title, String path)
	{
		fragment = songlistfragment;
		this.position = position;
		this.file = file;
		this.cursor = cursor;
		this.title = title;
		filePath = path;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int option)
	{
		switch (option)
		{
		case 0: // native play
			NativePlayConnection conn = new NativePlayConnection(this);
			// Playback and opening the player continue in NativePlayConnection once the service is
			// bound.
			PlayerService.bindService(fragment.context, conn);
			break;

		case 1:
			// delete
			View view = LayoutInflater.from(fragment.context).inflate(R.layout.dia_delete, null);
			// The checkbox is stored in the fragment so that deleteSong can read its state after
			// the user presses OK.
			fragment.deleteCheckBox = (CheckBox) view.findViewById(R.id.dia_del_mcheck);
			new AlertDialog.Builder(fragment.context).setTitle("Delete").setView(view)
					.setPositiveButton(fragment.getString(R.string.dialog_btn_ok), new DeleteConfirmListener6(this))
					.setNegativeButton(fragment.getString(R.string.dialog_btn_cancel), new DeleteCancelListener5(this)).create().show();
			break;

		case 2: // set ringtone
			// This reset matches the preselected item 0, so pressing OK without tapping a type
			// sets a ringtone.
			fragment.ringtoneType = 0;
			new AlertDialog.Builder(fragment.context).setTitle(fragment.getString(R.string.ring_picker_title)).setSingleChoiceItems(R.array.ring_types, 0, new RingtoneTypeListener2(this))
					.setPositiveButton(R.string.dialog_btn_ok, new RingtoneOkListener(this))
					.setNegativeButton(R.string.dialog_btn_cancel, new RingtoneCancelListener4(this))
					.create().show();
			break;

		case 3: // share
			fragment.shareFile(file);
			break;

		case 4: // ringdroid
			fragment.editRingtone(file);
			break;

		case 5: // tag edit
			try
			{
				// The cursor is moved to this row because other readers may have moved it. Column
				// 0 is sent as "_ids", and failures are printed without opening the editor.
				cursor.moveToPosition(position);
				Intent intent = new Intent(fragment.context, EditPager.class);
				intent.putExtra("_ids", cursor.getInt(0));
				intent.putExtra("_titles", title);
				intent.putExtra("_artists", cursor.getString(cursor.getColumnIndex("m_artist")));
				intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("m_album")));
				intent.putExtra("f_path", filePath);
				fragment.startActivity(intent);
			}
			catch (Exception e){
				e.printStackTrace();
			}
			break;

		case 6: // add to playlists
			// Both the fragment's array and this listener's field refer to the same names, so the
			// indexes recorded by the choice listener match what addToPlaylists looks up.
			fragment.playlistNames = loadPlaylistNames();
			selectedPlaylists = new ArrayList<String>();
			new AlertDialog.Builder(fragment.context)
					.setTitle(title)
					.setMultiChoiceItems(playlistNames, null, new PlaylistChoiceListener5(this))
					.setPositiveButton("Confirm", new PlaylistConfirmListener7(this))
					.setNegativeButton("cancel", new PlaylistCancelListener5(this)).create().show();
			break;

		case 7: // set alarm
			Intent alarmIntent = new Intent(fragment.context, AlarmActivity.class);
			// The row position, not an _id, is sent as the track value, together with the full id
			// array for lookup.
			alarmIntent.putExtra("AlarmTrackID", (long) position);
			alarmIntent.putExtra("AlarmTrackIDs", fragment.songIds);
			fragment.startActivity(alarmIntent);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private String[] loadPlaylistNames()
	{
		String content;
		playlistManager = PlaylistStore.getInstance();
		// "Favorites" is always index 0 and the stored names follow: "Rock,Jazz" gives
		// {"Favorites", "Rock", "Jazz"}, and empty content gives "Favorites," which splits to
		// {"Favorites"} because split drops trailing empty strings.
		content = "Favorites" + "," + playlistManager.getContent().trim();
		if (content != null && content.length() > 0)
		{
			playlistNames = content.split(",");
		}
		else
		{
			playlistNames = new String[0];
		}
		return playlistNames;
	}
}
