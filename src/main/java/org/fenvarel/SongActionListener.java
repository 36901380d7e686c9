/*
 * Runs the action picked from a song's option dialog, with which as the item index. Index 0 binds
 * PlayerService through a PlayConnection. Indexes 1, 2 and 6 open follow-up dialogs whose
 * listeners receive this object. Indexes 3 and 4 hand the file to the owning fragment, and 5 opens
 * EditPager with the song's fields. Intermediate values are written to owner fields and to
 * selectedItems.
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
import org.drarorex.fenvarel.player.service.PlayerService;

class SongActionListener implements  DialogInterface.OnClickListener {

	final SongListFragment4 owner;
	private PlaylistStore favorites;
	final int position;
	final File file;
	final Cursor cursor;
	final String title;
	final String path;

	SongActionListener(SongListFragment4 owner,int position,File file,Cursor cursor,String title,String path)
	{
		this.owner = owner;
		this.position = position;
		this.file = file;
		this.cursor = cursor;
		this.title = title;
		this.path = path;
	}
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
		case 0:
			PlayConnection playConn = new PlayConnection(this);
			PlayerService.bindService(owner.context, playConn) ;
			break;
		case 1:
			LayoutInflater li = LayoutInflater.from(owner.context);
			View dv = li.inflate(R.layout.dia_delete, null);
			// Kept on the owner, so the delete checkbox stays reachable after this method returns.
			owner.deleteCheckBox = (CheckBox) dv.findViewById(R.id.dia_del_mcheck);

			new AlertDialog.Builder(owner.context)
			.setTitle("Delete")
			.setView(dv)
			.setPositiveButton(owner.getString(R.string.dialog_btn_ok), new ConfirmClickListener(this))
			.setNegativeButton(owner.getString(R.string.dialog_btn_cancel), new NeutralClickListener(this))
			.create().show();
			break;
		case 2:
			// Reset to 0 to match the single-choice list, which starts with item 0 checked.
			owner.ringtoneType = 0;
			new AlertDialog.Builder(owner.context)
			.setTitle(owner.getString(R.string.ring_picker_title))
			.setSingleChoiceItems(R.array.ring_types, 0, new ModeSelectListener(this))
			.setPositiveButton(R.string.dialog_btn_ok, new ModeClickListener(this))
			.setNegativeButton(R.string.dialog_btn_cancel, new CancelClickListener(this))
			.create().show();
			break;
		case 3:
			owner.shareFile(file);
			break;
		case 4:
			owner.editRingtone(file);
			break;
		case 5:
			try {
				// The cursor must hold this song's row at position. Column 0 is sent as the id,
				// and artist and album are looked up by column name. Any failure is printed, and
				// no screen opens if it happens before startActivity.
				cursor.moveToPosition(position);

				Intent intent = new Intent(owner.context, EditPager.class);
				intent.putExtra("_ids", cursor.getInt(0));
				intent.putExtra("_titles", title);
				intent.putExtra("_artists", cursor.getString(cursor.getColumnIndex("m_artist")));
				intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("m_album")));
				intent.putExtra("f_path", path);

				owner.startActivity(intent);

			} catch (Exception e) { e.printStackTrace(); }
			break;
		case 6:
			owner.playlistNames = loadFavoriteNames();
			// A fresh list is made for each dialog, so picks from an earlier dialog are not
			// carried over. A null checked array starts every item unchecked.
			selectedItems = new ArrayList();
			new AlertDialog.Builder(owner.context)
			.setTitle(title)
			.setMultiChoiceItems(owner.playlistNames, null, new MultiChoiceListener(this))
			.setPositiveButton("Confirm", new ApplySelectionListener(this))
			.setNegativeButton("cancel", new DismissClickListener(this))
			.create().show();
			break;

		}

	}   
	ArrayList selectedItems;

	private String[] loadFavoriteNames()
	{
		favorites = PlaylistStore.getInstance(); 

		// Puts "Favorites" before the stored comma-separated names. For example, stored "a,b"
		// gives {Favorites, a, b}, and an empty store gives just {Favorites}, because split drops
		// trailing empty strings.
		String stored = favorites.getContent().trim();
		String str = "Favorites,"+stored;
		if (str == null || str.length() <= 0) {
			favoriteNames = new String[] {  };
		}else{
			favoriteNames = str.split(",");
		}
		return favoriteNames;
	}
	private String[] favoriteNames;
}
