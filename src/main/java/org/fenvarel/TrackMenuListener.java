/*
 * Handles the choice made in a song's item menu, for one track whose position, file, path, title
 * and cursor are fixed at construction. Case 0 binds the player. Cases 1 and 2 open the delete and
 * ringtone dialogs, whose button listeners read this object's fields back. Cases 3 and 4 pass the
 * file to shareFile and editFile, case 5 opens EditPager, and case 6 opens a playlist picker. Any
 * other value does nothing.
 */
package org.fenvarel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import android.app.AlertDialog;

import org.drarorex.fenvarel.fetch.PlaylistStore;

import java.io.File;
import java.util.ArrayList;

/**
 * 菜单事件监听类:
 * 0. 播放
 * 1. 删除
 * 2. 设为铃声
 * 5. 编辑文件
 * 6. 加入播放列表
 */
class TrackMenuListener implements
		DialogInterface.OnClickListener {

	private PlaylistStore favorites;
	private String[] playlistNames;
	/**
	 * Holds "index,checked" entries that PlaylistChoiceListener fills and PlaylistConfirmListener
	 * reads; it is reset each time the playlist dialog opens.
	 */
	ArrayList selectedPlaylists;
	final Cursor cursor;
	final String title;
	
	final SongListFragment owner;
	final int position;
	final File file;
	final String path;

	TrackMenuListener(SongListFragment owner,
			int position, 
			File file, 
			Cursor c, 
			String title,
			String path) {
		this.owner = owner;
		this.position = position;
		this.file = file;
		this.cursor = c;
		this.title = title;
		this.path = path;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			PlayServiceConnection conn = new PlayServiceConnection(this);
			// Playback starts only after the service connects, in PlayServiceConnection.
			org.drarorex.fenvarel.player.service.PlayerService.bindService(owner.context, conn);
			break;
		case 1:
			View deleteView = LayoutInflater.from(owner.context).inflate(
					R.layout.dia_delete, null);
			// Stored on the song list before the dialog shows; DeleteConfirmListener then calls
			// deleteSong with this file and position.
			owner.deleteFileCheck = (CheckBox) deleteView.findViewById(R.id.dia_del_mcheck);
			new AlertDialog.Builder(owner.context).setTitle("Delete").setView(deleteView)
					.setPositiveButton(
							owner.getString(R.string.dialog_btn_ok),
							new DeleteConfirmListener(this)).setNegativeButton(
							owner.getString(R.string.dialog_btn_cancel),
							new DeleteCancelListener(this)).create().show();
			break;
		case 2:
			// Reset to 0 to match the preselected first row, so confirming without a tap applies
			// type 0.
			owner.selectedRingtoneType = 0;
			new AlertDialog.Builder(owner.context).setTitle(
					owner.getString(R.string.ring_picker_title))
					.setSingleChoiceItems(R.array.ring_types, 0, new RingTypeListener(this))
					.setPositiveButton(R.string.dialog_btn_ok, new RingConfirmListener(this))
					.setNegativeButton(R.string.dialog_btn_cancel, new RingCancelListener(this))
					.create().show();
			break;
		case 3:
			owner.shareFile(file);
			break;
		case 4:
			owner.editFile(file);
			break;
		case 5:
			try {
				// The cursor may sit on another row, so it is moved to this track before any
				// column is read.
				cursor.moveToPosition(position);
				Intent intent = new Intent(owner.context, EditPager.class);
				intent.putExtra("_ids", cursor.getInt(0));
				intent.putExtra("_titles", title);
				intent.putExtra("_artists", cursor.getString(cursor
						.getColumnIndex("m_artist")));
				intent.putExtra("_albums", cursor.getString(cursor
						.getColumnIndex("m_album")));
				intent.putExtra("f_path", path);
				owner.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			owner.playlistNames = loadPlaylistNames();
			// A fresh list, so picks from an earlier dialog do not carry over.
			selectedPlaylists = new ArrayList();
			new AlertDialog.Builder(owner.context)
					.setTitle(title)
					.setMultiChoiceItems(owner.playlistNames, null, new PlaylistChoiceListener(this))
					.setPositiveButton("Confirm", new PlaylistConfirmListener(this))
					.setNegativeButton("cancel", new PlaylistCancelListener(this)).create().show();
			break;
		default:break;
		}
	}

	private String[] loadPlaylistNames() {
		favorites = PlaylistStore.getInstance();
		// Favorites always comes first. Store content "Rock,Jazz" gives {"Favorites", "Rock",
		// "Jazz"}, and empty content gives {"Favorites"} because split drops the trailing empty
		// string.
		String content = "Favorites," + favorites.getContent().trim();
		if (content != null && content.length() > 0) {
			playlistNames = content.split(",");
		} else {
			playlistNames = new String[0];
		}
		return playlistNames;
	}
}
