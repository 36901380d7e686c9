/*
 * Shows every library song in a multi-choice list filled by an asynchronous query, and runs the
 * actions picked from each song's menu. Tapping a row opens either the full menu handled by
 * SongMenuListener6 or, when the file is gone, a delete-only dialog. The dialog listeners write
 * shared package fields (songIds, ringtoneType, deleteCheckBox, playlistNames), which the
 * fragment's own methods then read. The scan receiver is registered in onCreate and unregistered
 * in onDestroy; the adapter's cursor and the playlist database are also closed there.
 */
package org.fenvarel;

import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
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

public class SongListFragment4 extends SherlockListFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Set to the hosting activity in onCreate; every resolver call and dialog below depends on it,
	 * so it is null before that point.
	 */
	Context context;
	/** song list adapter of all songs **/
	FavoriteTrackAdapter songAdapter = null;
	/**
	 * Stays null, so the adapter starts with no cursor until the query fills it.
	 */
	private Cursor cursor = null;
	/**
	 * Library _id values in list order, rebuilt by loadSongIds. The play and alarm options pass
	 * this array together with a row position, so it must line up with the rows.
	 */
	int[] songIds;
	/**
	 * Filled by the menu's playlist option; the indexes stored in each "index,checked" entry point
	 * into this array.
	 */
	String[] playlistNames;
	/**
	 * Index picked in the ringtone dialog: 0 for ringtone, 1 for notification, 2 for alarm.
	 */
	int ringtoneType;
	/**
	 * Set when the delete dialog is built, and read by deleteSong to decide whether the file
	 * itself is removed.
	 */
	CheckBox deleteCheckBox;
	/**
	 * Holds the playlist tables; it is opened in onCreate and closed in onDestroy.
	 */
	private PlaylistDatabase libraryDatabase;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		IntentFilter scanFilter = new IntentFilter();
		scanFilter.addAction("scan_prepare_or_complete");
		scanFilter.addAction("download_complete");
		// scanReceiver is a field initializer, so it already exists when this runs, even though it
		// is declared further down. Rows are refreshed on scan and download broadcasts.
		context.registerReceiver(scanReceiver, scanFilter);
		libraryDatabase = new PlaylistDatabase(context);
	}

	public static SongListFragment4 newInstance()
	{
		return new SongListFragment4();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setEmptyText("No Songs，You can scan your sdcard by the button in the right of actionbar.");
		ListView list = getListView();
		list.setOnItemClickListener(this);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		getListView().setSelector(R.drawable.list_selector_holo_dark);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		// The empty from/to arrays mean the adapter maps no columns itself; the cursor arrives
		// later through its query handler.
		songAdapter = new FavoriteTrackAdapter(this, context, R.layout.song_item, cursor, new String[] {}, new int[] {});
		setListAdapter(songAdapter);
		// The query starts only after the adapter is set, since it runs through the adapter's own
		// handler.
		startSongQuery(songAdapter.getQueryHandler());
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id)
	{
		try
		{
			String title;
			File file;
			String path;
			// Path and title are read from the tapped row. A null path makes new File throw, which
			// the catch below prints, so no dialog is shown.
			Cursor c = (Cursor) songAdapter.getItem(position);
			int pathIndex = c.getColumnIndex("m_fpath");
			path = c.getString(pathIndex);
			int titleIndex = c.getColumnIndex("m_title");
			title = c.getString(titleIndex);
			file = new File(path);
			if (file.exists() && file.length() >= 0)
			{
				// The row cursor and position are passed to the menu listener, which its follow-up
				// dialogs use to read and re-position the row.
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setItems(R.array.SONGS_MENU,
								new SongMenuListener6(this, position, file, c,title,path)).create()
						.show();
			}
			else
			{
				// For a missing file the only item offered is "delete", which removes the library
				// row but not the songIds entry.
				new AlertDialog.Builder(context).setTitle(title).setItems(new String[]
				{ "delete" }, new DeleteSongListener4(this, path)).create().show();
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * start async song query
	 * 
	 * @param handler
	 *            handles query
	 */
	private void startSongQuery(AsyncQueryHandler handler)
	{
		// A null handler starts no query, and the list stays empty.
		if (handler != null)
		{
			// Query all the songs
			handler.startQuery(0, null, LibraryUris.contentUri, null, null, null,
					  "_id desc");
		}
	}

	/** handles broadcasts from the Scan Service or Download **/
	BroadcastReceiver scanReceiver = new ScanReceiver2(this);

	@Override
	public void onStop()
	{
		// Releases the player service binding made by the menu's play option.
		PlayerService.unbindService(context);
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in onCreate; the adapter's cursor and the database are closed
		// after it.
		context.unregisterReceiver(scanReceiver);
		if (songAdapter != null && songAdapter.getCursor() != null)
			songAdapter.getCursor().close();
		if (libraryDatabase != null)
			libraryDatabase.close();
	}

	public void loadSongIds(Cursor mCursor)
	{
		// The array is sized from the row count and filled in cursor order, so rows with _id 9, 7
		// and 4 give {9, 7, 4}; an empty cursor gives a zero-length array. This moves the cursor,
		// so readers must position it again.
		songIds = new int[mCursor.getCount()];
		int i = 0;
		if (mCursor.moveToFirst())
		{
			do
			{
				songIds[i] = mCursor.getInt(mCursor.getColumnIndex("_id"));
				i++;
			}
			while (mCursor.moveToNext());
		}
	}

	/**
	 * Sets specified song file as an alarm
	 * 
	 * @param file
	 *            the selected file
	 */
	public void setAsAlarm(File file)
	{
		// The values mark the file as an alarm only. Nothing is inserted: if the file has no
		// MediaStore row, the update fails and the toast reports failure.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri audioUri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);
		// The system default is changed only when the MediaStore row was updated and its uri is
		// known.
		if (audioUri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, audioUri);
		Toast.makeText(getActivity(), audioUri != null ? "Set as Alarm Success" : "Set as Alarm Failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets specified song file as an Ringtone
	 * 
	 * @param file
	 *            the selected file
	 */
	public void setAsRingtone(File file)
	{
		// The same flow as setAsAlarm, but only IS_RINGTONE is true and the default ringtone is
		// replaced.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri audioUri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);
		if (audioUri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, audioUri);
		Toast.makeText(getActivity(), audioUri != null ? "Set as Ringtone Success" : "Set as Ringtone Failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets specified song file as an Notification
	 * 
	 * @param file
	 *            the selected file
	 */
	public void setAsNotification(File file)
	{
		// The same flow as setAsAlarm, but only IS_NOTIFICATION is true and the default
		// notification sound is replaced.
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri audioUri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);
		if (audioUri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, audioUri);
		Toast.makeText(getActivity(), audioUri != null ? "Set as Notification Success" : "Set as Notification Failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Share an MP3 file to other application, for example send it to your love by message or send to others by email
	 * 
	 * @param file
	 */
	final void shareFile(File file)
	{
		// create a send intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		// set data type
		intent.setType("audio/*");
		// The subject and body are sent with the file's uri; the body names the file twice and
		// ends with this package's name.
		intent.putExtra(Intent.EXTRA_SUBJECT, "A great Music download tool");
		try
		{
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(
					  Intent.EXTRA_TEXT,
					  "Hi, sweetie, I am enjoying a wonderful song \""
								 + file.getName()
								 + "\" from MP3 Music Download, an excellent tool worth a shot! You won't be disappointed after using it! Download Mp3 Music download and Search \""
								 + file.getName()
								 + "\" in search former and download it totally free. Mp3 Music download Link: https://market.android.com/details?id="
								 + context.getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// With no app able to receive the share, the chooser start throws
		// ActivityNotFoundException, and a toast is shown instead.
		try
		{
			startActivity(Intent.createChooser(intent, "Share via"));
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getActivity(), "Unable to share", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Edit mp3 ring tone
	 * 
	 * @param file
	 */
	final void editRingtone(File file)
	{
		// Concatenating with "" gives File.toString(), which is the path, so the data uri is the
		// raw file path; the explicit class sends the intent to the edit activity.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("" + file));
		intent.setClass(context, RingdroidEditActivity.class);
		startActivity(intent);
	}

	/**
	 * Delete an mp3 file
	 * 
	 * @param file
	 * @param position
	 *            position of deleted song in song adapter
	 */
	final void deleteSong(File file, int position)
	{
		try
		{
			// The same path is removed from three providers, each matched on its own column name:
			// m_fpath, fpath and hp_fpath.
			String path = file.getAbsolutePath();
			context.getContentResolver().delete(LibraryUris.contentUri, "m_fpath=?", new String[]
			{ path });
			context.getContentResolver().delete(DownloadedSongsContract.contentUri, "fpath=?", new String[]
			{ path });
			context.getContentResolver().delete(HistoryPathTable.contentUri, "hp_fpath=?", new String[]
			{ path });
			// songIds is replaced by ArrayUtils.removeAt's result for this position, so it is
			// recomputed before the file check.
			songIds = ArrayUtils.removeAt(songIds, position);
			// The file on storage is deleted only if it exists and the dialog's checkbox is
			// ticked; deleteByPath then runs with the playlist database. Any exception is printed
			// and the remaining steps are skipped.
			if (file != null && file.exists() && deleteCheckBox.isChecked())
			{
				file.delete();
				ArrayUtils.deleteByPath(libraryDatabase, path);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the media store entry of the given file and returns its uri
	 * 
	 * @param resolver
	 * @param path
	 *            file path
	 * @param values
	 */
	private static Uri updateMediaStoreUri(ContentResolver resolver, String path, ContentValues values) {
        // The MediaStore row is looked up by exact DATA path in the volume uri chosen for that
        // path. Exactly one match must exist and exactly one row must update, or the result is
        // null.
        Cursor cursor = null;
        try {
            Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
            cursor = resolver.query(MediaStore.Audio.Media.getContentUriForPath(path),
                    new String[] {MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                    new String[] {path}, null);
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                // The update matches on the found _id, so only that row changes; any other count
                // of updated rows returns null.
                if (1 != resolver.update(base, values, MediaStore.Audio.Media._ID + "=" + id, null)) {
                    return null;
                }
                // The item uri is the base plus "/" plus the id; for example, id 42 gives base/42.
                return Uri.parse(base.toString() + "/" + id);
            }
        } catch (Exception e) {
        	// Any failure, including a null cursor reaching getCount, is printed and falls through
        	// to return null; the finally block closes any open cursor.
        	e.printStackTrace();
        } finally{
        	if(cursor != null)
        		cursor.close();
        }
        return null;
    }
	/**
	 * Save the changed Item to the database
	 * 
	 * @param choice
	 * @param filePath
	 * @param mCursor
	 */
	void addToPlaylists(String[] choice, String filePath, Cursor mCursor)
	{
		// choice is "index,checked" as recorded by PlaylistChoiceListener5. The index points
		// into playlistNames.
		String content = playlistNames[Integer.parseInt(choice[0])];
		// Boolean.parseBoolean gives true only for "true", ignoring case; anything else counts as
		// unchecked.
		boolean checked = Boolean.parseBoolean(choice[1]);
		// A named playlist has its own table, named "a" plus the name, so "Rock" gives "aRock".
		// Unchecked entries for these tables change nothing.
		if (!content.equals("Favorites"))
		{
			String playlist = "a" + content;
			if (checked)
			{
				// A row is inserted only when no row with this path exists, so confirming twice
				// does not add duplicates. A null search result inserts without that check.
				Cursor search = libraryDatabase.query(playlist, null, "m_fpath=?", new String[]
				{ filePath }, null);
				if (search != null)
				{
					if (search.getCount() <= 0)
					{
						ContentValues cv = new ContentValues();
						// Column 0 of the tapped row becomes m_sid; the other values are copied by
						// column name from the cursor's current row, so the caller must position
						// it first.
						cv.put("m_sid", mCursor.getInt(0));
						cv.put("m_title", mCursor.getString(mCursor.getColumnIndex("m_title")));
						cv.put("m_artist", mCursor.getString(mCursor.getColumnIndex("m_artist")));
						cv.put("m_album", mCursor.getString(mCursor.getColumnIndex("m_album")));
						cv.put("r_duration", mCursor.getInt(mCursor.getColumnIndex("r_duration")));
						cv.put("m_fpath", mCursor.getString(mCursor.getColumnIndex("m_fpath")));
						cv.put("m_favorite", mCursor.getInt(mCursor.getColumnIndex("m_favorite")));
						libraryDatabase.insert(playlist, cv);
					}
					search.close();
				}
				else
				{
					ContentValues cv = new ContentValues();
					cv.put("m_sid", mCursor.getInt(0));
					cv.put("m_title", mCursor.getString(mCursor.getColumnIndex("m_title")));
					cv.put("m_album", mCursor.getString(mCursor.getColumnIndex("m_album")));
					cv.put("m_artist", mCursor.getString(mCursor.getColumnIndex("m_artist")));
					cv.put("r_duration", mCursor.getInt(mCursor.getColumnIndex("r_duration")));
					cv.put("m_fpath", mCursor.getString(mCursor.getColumnIndex("m_fpath")));
					cv.put("m_favorite", mCursor.getInt(mCursor.getColumnIndex("m_favorite")));
					libraryDatabase.insert(playlist, cv);
				}
			}
		}
		else
		{
			// For Favorites no playlist table is touched; the library row with this path gets
			// m_favorite 1, and this branch does not read checked.
			ContentValues cv = new ContentValues();
			cv.put("m_favorite", 1);
			context.getContentResolver().update(LibraryUris.contentUri, cv, "m_fpath=?",
					  new String[]{filePath});
		}
	}

}
