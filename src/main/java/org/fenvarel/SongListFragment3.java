/*
 * Shows the songs marked as favorites in the library content provider and handles actions on them.
 * When the activity is created, it installs a cursor adapter with no cursor and starts an async
 * query for m_favorite=1; the query handler then fills songIds and the cursor. Tapping a row whose
 * file exists opens the song menu. That menu's dialog listeners call back into this fragment to
 * play, delete, set ring sounds, share, edit or add the song to playlists. A tapped row whose file
 * is missing gets only a delete option. Fields such as ringtoneType, deleteFileCheck and groups
 * are shared state: the dialogs set them before their confirm handlers read them.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import android.app.AlertDialog;

import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.search.ArrayUtils;

import java.io.File;

public class SongListFragment3 extends SherlockListFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Playlist names shown in the most recently opened playlist dialog. The song menu sets this
	 * array, and updateFavoriteGroup looks up recorded indices in it.
	 */
	String[] groups;
	private PlaylistDatabase libraryDb;
	SongCursorAdapter2 adapter;
	Context context;
	/**
	 * Row ids of the loaded list in display order, filled when the query completes. They are
	 * handed to the player as its playlist, and entries are removed when a song is deleted or
	 * unfavorited.
	 */
	int[] songIds;
	/**
	 * Checkbox of the current delete dialog. The song menu assigns it before the dialog shows, and
	 * deleteSong reads it to decide whether to remove the file from storage.
	 */
	CheckBox deleteFileCheck;
	/**
	 * The ring type picked in the picker: 0 ringtone, 1 notification, 2 alarm, as
	 * RingtoneConfirmListener2 maps it.
	 */
	int ringtoneType;

	public static SongListFragment3 newInstance() {
		return new SongListFragment3();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity serves as context for all later dialogs and resolver calls.
		// libraryDb is closed in onDestroy.
		context = this.getActivity();
		libraryDb = new PlaylistDatabase(context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setOnItemClickListener(this);
		// The adapter starts with no cursor and empty column mappings, because bindView fills the
		// views itself. The cursor arrives from the async query started below.
		adapter = new SongCursorAdapter2(this, context,
				R.layout.song_item, null, new String[] {}, new int[] {});
		setListAdapter(adapter);
		queryFavorites(adapter.getQueryHandler());
	}

	/**
	 * Starts a background query for library rows with m_favorite = 1. A null projection returns
	 * all columns, which are later read by name. Results reach SongQueryHandler3.onQueryComplete;
	 * the token and cookie passed here are not read there.
	 */
	private void queryFavorites(AsyncQueryHandler mHandler) {
		if (mHandler != null) {
			String selection = "m_favorite=?";
			String[] args = { "1" };
			Uri uri = LibraryUris.contentUri;
			mHandler.startQuery(0, null, uri, null, selection, args, null);
		}
	}

	/**
	 * Reads the path and title from the adapter's cursor row for the tapped position. If the file
	 * exists, the song menu receives this same cursor and position, so later handlers can read the
	 * row again. Otherwise only a delete item is offered, and it removes the library entry by
	 * path. Any exception is printed and the tap is ignored.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			Cursor cursor = (Cursor) adapter.getItem(position);
			String path = cursor.getString(cursor
					.getColumnIndex("m_fpath"));
			String title = cursor.getString(cursor
					.getColumnIndex("m_title"));
			final File file = new File(path);
			if (file.exists() && file.length() >= 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle(title)
						.setItems(R.array.SONGS_MENU1,
								new SongMenuListener4(this, position, file,
										cursor, title, path)).create()
						.show();

			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				String[] temp = { "delete" };
				alert.setTitle(title)
						.setItems(temp, new DeleteSongListener2(this, path))
						.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		// Unbinds the player service that the play menu item may have bound.
		PlayerService.unbindService(context);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's current cursor came from the async query; it is closed here along with the
		// database helper.
		if (adapter != null && adapter.getCursor() != null)
			adapter.getCursor().close();
		if (libraryDb != null)
			libraryDb.close();

	}

	/**
	 * Called with each completed query cursor; it stores column 0 in row order. For example, rows
	 * with ids 7, 3 and 9 give {7, 3, 9}, and an empty cursor gives an empty array.
	 */
	public void cacheSongIds(Cursor cursor) {
		songIds = new int[cursor.getCount()];
		int n = 0;
		if (cursor.moveToFirst()) {
			do {
				songIds[n] = cursor.getInt(0);
				n++;
			} while (cursor.moveToNext());
		}
	}

	/**
	 * The three setters differ only in which IS_ flag is true and which RingtoneManager type they
	 * set. Each one marks the file's MediaStore row and makes it the default sound only when a row
	 * uri comes back. Each then shows a toast with the outcome.
	 */
	public void setAsAlarm(File f) {
		ContentValues newValues = new ContentValues();

		newValues.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		newValues.put(MediaStore.MediaColumns.TITLE, f.getName());
		newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		newValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		newValues.put(MediaStore.Audio.Media.IS_ALARM, true);
		newValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = updateMediaStoreUri(context.getContentResolver(),
				f.getAbsolutePath(), newValues);

		// A null uri means the MediaStore row was not found or not updated, so the system default
		// is left unchanged.
		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_ALARM, uri);

		Toast.makeText(getActivity(), uri != null ? "Set as Alarm Success" : "Set as Alarm Failed", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Same steps as setAsAlarm, with IS_RINGTONE true and the ringtone default.
	 */
	public void setAsRingtone(File f) {
		ContentValues newValues = new ContentValues();
		newValues.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		newValues.put(MediaStore.MediaColumns.TITLE, f.getName());
		newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		newValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		newValues.put(MediaStore.Audio.Media.IS_ALARM, false);
		newValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = updateMediaStoreUri(context.getContentResolver(),
				f.getAbsolutePath(), newValues);

		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, uri);

		Toast.makeText(getActivity(), uri != null ? "Set as Ringtone Success" : "Set as Ringtone Failed", Toast.LENGTH_SHORT)
				.show();

	}

	/**
	 * Same steps as setAsAlarm, with IS_NOTIFICATION true and the notification default.
	 */
	public void setAsNotification(File f) {
		ContentValues newValues = new ContentValues();
		newValues.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		newValues.put(MediaStore.MediaColumns.TITLE, f.getName());
		newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		newValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		newValues.put(MediaStore.Audio.Media.IS_ALARM, false);
		newValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri uri = updateMediaStoreUri(context.getContentResolver(),
				f.getAbsolutePath(), newValues);

		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION, uri);

		Toast.makeText(getActivity(), uri != null ? "Set as Notification Success" : "Set as Notification Failed",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Builds an ACTION_SEND intent with the file as its stream and a message that names the file
	 * and this app's package. If adding the extras fails, the error is printed and sharing still
	 * goes ahead. If no app can receive the intent, a toast is shown instead.
	 */
	final void shareSong(File file) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_SUBJECT, "A great Music download tool");
		try {
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			share.putExtra(
					Intent.EXTRA_TEXT,
					"Hi, sweetie, I am enjoying a wonderful song \""
							+ file.getName()
							+ "\" from MP3 Music Download, an excellent tool worth a shot! You won't be disappointed after using it! Download Mp3 Music download and Search \""
							+ file.getName()
							+ "\" in search former and download it totally free. Mp3 Music download Link: https://market.android.com/details?id="
							+ context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			startActivity(Intent.createChooser(share, "Share via"));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), "Unable to share", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens the edit activity for the file with ACTION_EDIT, using the file path string as the
	 * data uri.
	 */
	final void editSong(File file) {
		Intent jetplayerIntent = new Intent(Intent.ACTION_EDIT,
				Uri.parse("" + file));
		jetplayerIntent.setClass(context, RingdroidEditActivity.class);
		startActivity(jetplayerIntent);
	}

	/**
	 * Removes the path from the library, downloaded-songs and history-path tables, then drops the
	 * entry at position from songIds. The file itself is deleted, and its path removed from the
	 * playlist database, only when the dialog checkbox is ticked and the file exists. Any
	 * exception is printed and the remaining steps are skipped.
	 */
	final void deleteSong(File file, int position) {
		try {
			String path = file.getAbsolutePath();
			context.getContentResolver().delete(LibraryUris.contentUri,
					"m_fpath=?", new String[] { path });
			context.getContentResolver().delete(DownloadedSongsContract.contentUri,
					"fpath=?", new String[] { path });
			context.getContentResolver().delete(HistoryPathTable.contentUri,
					"hp_fpath=?", new String[] { path });
			// position is the tapped list row, which keeps songIds in step with the displayed
			// order.
			songIds = ArrayUtils.removeAt(songIds, position);
			if (file != null && file.exists() && deleteFileCheck.isChecked()) {
				file.delete();
				ArrayUtils.deleteByPath(libraryDb, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up the MediaStore audio row whose _data equals path, in the collection chosen for that
	 * path. It updates that row with newValues and returns the row's item uri; for example, rowId
	 * 42 gives the collection uri plus "/42". It returns null when zero or several rows match,
	 * when the update does not touch exactly one row, or when any call throws. An opened cursor is
	 * closed in every case.
	 */
	private static Uri updateMediaStoreUri(ContentResolver resolver,
			String path, ContentValues newValues) {
		Cursor cursor = null;
		Uri uri = null;
		try {
			uri = MediaStore.Audio.Media.getContentUriForPath(path);
			cursor = resolver.query(
					MediaStore.Audio.Media.getContentUriForPath(path),
					new String[] { MediaStore.Audio.Media._ID }, "_data=?",
					new String[] { path }, null);
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				// update
				long rowId = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				int updateCount = resolver.update(uri, newValues, "_id=" + rowId,
						null);
				if (1 == updateCount) {
					return Uri.parse(uri.toString() + "/" + rowId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return null;
	}

	/**
	 * choice is {groupIndex, checked} as recorded by PlaylistChoiceListener3; the index refers
	 * to groups from loadGroups. "Favorites" sets m_favorite = 1 whatever the flag. Other groups
	 * insert a copy of the cursor row when checked and the path is not already in the table.
	 * Unchecking removes nothing.
	 */
	void updateFavoriteGroup(String[] choice, String path, Cursor cursor) {
		String group;
		// choice[0] must be a valid index into groups as set when the dialog opened; a non-numeric
		// value throws NumberFormatException.
		group = groups[Integer.parseInt(choice[0])];
		boolean checked = Boolean.parseBoolean(choice[1]);
		if (group.equals("Favorites")) {
			ContentValues c = new ContentValues();
			c.put("m_favorite", 1);
			context.getContentResolver().update(LibraryUris.contentUri, c,
					"m_fpath=?", new String[] { path });
		} else {
			// playlist tables are named with an "a" prefix
			String table = "a" + group;
			if (checked) {
				ContentValues c = null;
				// Looks for an existing row with this path, so the same song is not added twice to
				// one playlist.
				Cursor pc = libraryDb.query(table, null,
						"m_fpath=?", new String[] { path },
						null);
				if (pc != null) {
					if (pc.getCount() <= 0) {
						c = new ContentValues();
						// Values are copied from the cursor row that PlaylistConfirmListener4
						// positioned on the tapped song; column 0 is stored as m_sid.
						c.put("m_sid", cursor.getInt(0));
						c.put("m_title", cursor.getString(cursor
								.getColumnIndex("m_title")));
						c.put("m_album", cursor.getString(cursor
								.getColumnIndex("m_album")));
						c.put("m_artist", cursor.getString(cursor
								.getColumnIndex("m_artist")));
						c.put("r_duration", cursor.getInt(cursor
								.getColumnIndex("r_duration")));
						c.put("m_fpath", cursor.getString(cursor
								.getColumnIndex("m_fpath")));
						c.put("m_favorite", cursor.getInt(cursor
								.getColumnIndex("m_favorite")));

						libraryDb.insert(table, c);
					}
					pc.close();
				} else {
					c = new ContentValues();
					c.put("m_sid", cursor.getInt(0));
					c.put("m_title", cursor.getString(cursor
							.getColumnIndex("m_title")));
					c.put("m_album", cursor.getString(cursor
							.getColumnIndex("m_album")));
					c.put("m_artist", cursor.getString(cursor
							.getColumnIndex("m_artist")));
					c.put("r_duration", cursor.getInt(cursor
							.getColumnIndex("r_duration")));
					c.put("m_fpath", cursor.getString(cursor
							.getColumnIndex("m_fpath")));
					c.put("m_favorite", cursor.getInt(cursor
							.getColumnIndex("m_favorite")));

					libraryDb.insert(table, c);
				}
			}
		}
	}
}
