/*
 * Shows the songs for one column/value pair. onCreate reads the arguments. onActivityCreated
 * builds the adapter and starts an asynchronous query, whose result fills songIds and the list.
 * Tapping a row opens either the full song menu or, for a missing file, a delete-only menu. The
 * menu's helper listeners then call back into this fragment to play, delete, share, edit, assign a
 * ring sound or add to playlists. songIds, playlistNames, selectedRingtoneType and deleteFileCheck
 * are package-visible state that those listeners set and read. onStop unbinds the player service;
 * onDestroy closes the cursor and the playlist database.
 */
package org.fenvarel;

import android.content.ActivityNotFoundException;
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

import java.io.File;

import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;
import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.search.ArrayUtils;

/**
 * Lists the library songs whose column matches this fragment's argument, and opens a per-song
 * menu on tap. The helper listener classes read and write its package-visible fields.
 */
public class SongListFragment extends SherlockListFragment implements
		AdapterView.OnItemClickListener
{
	/**
	 * Null until onActivityCreated. onDestroy checks for null before closing.
	 */
	private SongAdapter adapter = null;

	/**
	 * Passed as a bound selection argument, compared against column.
	 */
	private String value;

	/** The library column the argument is matched against: m_genres, m_album or m_artist. */
	private String column;

	/**
	 * The host activity, assigned in onCreate. Code that runs before onCreate sees null.
	 */
	Context context;

	/**
	 * Ids from column 0 of the loaded rows, in query order. The player receives this array, and
	 * deleteSong removes entries by list position.
	 */
	int[] songIds;

	/**
	 * Opened in onCreate and closed in onDestroy. It holds the per-playlist tables used by
	 * updatePlaylistEntry.
	 */
	private PlaylistDatabase library;

	/**
	 * Filled by SongMenuListener before the playlist dialog opens. updatePlaylistEntry indexes it
	 * with the chosen item.
	 */
	String[] playlistNames;

	/**
	 * Index chosen in the ring type list. It is reset to 0 each time that dialog opens.
	 */
	int selectedRingtoneType;

	/**
	 * The checkbox inside the delete dialog, assigned when that dialog is built. deleteSong
	 * deletes the file only when it is ticked.
	 */
	CheckBox deleteFileCheck;

	/**
	 * The system re-creates fragments through a public no-argument constructor, so state travels
	 * in the arguments Bundle.
	 */
	public SongListFragment()
	{

	}

	/**
	 * The value is stored under "artists" and is read back in onCreate as the filter on column.
	 */
	public static SongListFragment newInstance(String column, String value)
	{
		SongListFragment f = new SongListFragment();

		Bundle args = new Bundle();
		args.putString("artists", value);
		args.putString("column", column);
		// Arguments are kept across re-creation, unlike fields set directly on the instance.
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		library = new PlaylistDatabase(context);
		// Without arguments, value and column stay null.
		if (getArguments() != null)
		{
			value = getArguments().getString("artists");
			column = getArguments().getString("column");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setOnItemClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		// The adapter starts with a null cursor and empty from/to arrays, because bindView fills
		// the row views itself. The real cursor arrives later from the query handler.
		adapter = new SongAdapter(SongListFragment.this, context,
				R.layout.song_item, null, new String[] {}, new int[] {});
		setListAdapter(adapter);
		// AsyncQueryHandler delivers the result to SongQueryHandler2.onQueryComplete on the thread
		// that created it, here the main thread.
		loadSongs(adapter.getQueryHandler());
	}

	private void loadSongs(AsyncQueryHandler queryHandler)
	{
		if (queryHandler != null)
		{
			// Uses token 0 and a null cookie. Rows are sorted with the highest _id first.
			queryHandler.startQuery(0, null, LibraryUris.contentUri, null,
					column + "=?",
					new String[] { value },
					"_id desc");
		}
	}

	/**
	 * Called by the query handler before the cursor is swapped in. It copies column 0 of every row
	 * in cursor order, so an empty cursor gives an empty array.
	 */
	public void loadSongIds(Cursor cursor)
	{
		songIds = new int[cursor.getCount()];
		if (cursor.moveToFirst())
		{
			int i = 0;
			do
			{
				songIds[i] = cursor.getInt(0);
				i++;
			} while (cursor.moveToNext());
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		try
		{
			// getItem returns the adapter's own cursor moved to this position. That same object is
			// handed to the menu, so later code must move it back before reading.
			Cursor cursor = (Cursor) adapter.getItem(position);
			String fpath = cursor.getString(cursor
					.getColumnIndex("m_fpath"));
			String title = cursor.getString(cursor
					.getColumnIndex("m_title"));
			File f = new File(fpath);
			// An existing file gets the full song menu; otherwise only a delete item is offered.
			if (f.exists() && f.length() >= 0)
			{
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setItems(R.array.SONGS_MENU1, new SongMenuListener(this, position,
								f, cursor, title, fpath)).create().show();
			}
			else
			{
				new AlertDialog.Builder(context).setTitle(title)
						.setItems(new String[] { "delete" }, new DeleteSongListener(this, fpath))
						.create().show();
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the row or opening the dialog, such as a null path
			// reaching new File, is only logged.
			e.printStackTrace();
		}
	}

	@Override
	public void onStop()
	{
		// Releases the binding made by the play item through PlayerService.bindService.
		PlayerService.unbindService(context);
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the adapter's current cursor and then the playlist database. The list must not
		// bind rows after this point.
		if (adapter != null && adapter.getCursor() != null)
		{
			adapter.getCursor().close();
		}
		if (library != null)
		{
			library.close();
		}
	}

	
	/**
	 * Marks the media store row for this path as an alarm sound only. uri is null when no single
	 * row was updated; then the default is left as it was and the toast reports the failure.
	 */
	public void setAsAlarm(File file){
		ContentValues values = new ContentValues();
		// DATA carries the same path that updateMediaStoreUri queries by, so the update lands on
		// the row that was found.
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);
		
		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_ALARM, uri);
		Toast.makeText(getActivity(), uri != null ? "Set as Alarm Success" : "Set as Alarm Failed", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Follows the same steps as setAsAlarm, except that only IS_RINGTONE is true and the default
	 * ringtone is set.
	 */
	public void setAsRingtone(File file)
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);

		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_RINGTONE, uri);
		Toast.makeText(getActivity(), uri != null ? "Set as Ringtone Success" : "Set as Ringtone Failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Follows the same steps as setAsAlarm, except that only IS_NOTIFICATION is true and the
	 * default notification sound is set.
	 */
	public void setAsNotification(File file)
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);
		
		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION, uri);
		Toast.makeText(getActivity(), uri != null ? "Set as Notification Success" : "Set as Notification Failed", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends the file as an audio stream through a chooser. If building the extras fails, the error
	 * is logged and the chooser still opens. If no activity can handle the intent, a toast is
	 * shown instead.
	 */
	final void shareFile(File file)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("audio/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				"A great Music download tool");
		try
		{
			// Uri.fromFile gives a file-scheme Uri for the absolute path.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, sweetie, I am enjoying a wonderful song \""
    				+ file.getName()
    				+ "\" from MP3 Music Download, an excellent tool worth a shot! You won't be disappointed after using it! Download Mp3 Music download and Search \""
    				+ file.getName()
    				+ "\" in search former and download it totally free. Mp3 Music download Link: https://market.android.com/details?id=" + context.getPackageName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			startActivity(Intent.createChooser(shareIntent, "Share via"));
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(getActivity(), "Unable to share",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Starts RingdroidEditActivity explicitly. The file's path string is parsed as the intent
	 * data, so a plain path becomes a Uri with that path and no scheme.
	 */
	final void editFile(File file)
	{
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file
				+ ""));
		intent.setClass(context, RingdroidEditActivity.class);
		startActivity(intent);
	}

	/**
	 * Deletes the song's rows by absolute path from the library, downloaded-songs and history
	 * tables. It then replaces songIds with the result of removing the entry at the list position.
	 * The file itself is deleted only when it still exists and the delete dialog's checkbox is
	 * ticked. Any exception is logged and the remaining steps are skipped.
	 */
	final void deleteSong(File file, int position)
	{
		try
		{
			String fpath = file.getAbsolutePath();
			context.getContentResolver().delete(LibraryUris.contentUri,
					"m_fpath=?",
					new String[] { fpath });
			context.getContentResolver().delete(
					DownloadedSongsContract.contentUri,
					"fpath=?",
					new String[] { fpath });
			context.getContentResolver().delete(HistoryPathTable.contentUri,
					"hp_fpath=?",
					new String[] { fpath });
			songIds = ArrayUtils.removeAt(songIds, position);

			// deleteFileCheck is assigned by SongMenuListener when the delete dialog is built.
			if (file != null && file.exists() && deleteFileCheck.isChecked())
			{
				file.delete();
				ArrayUtils.deleteByPath(library, fpath);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	
	// Updates the media store row of the given path and returns its content Uri, or null if none was updated.
	private static Uri updateMediaStoreUri(ContentResolver resolver, String filepath, ContentValues values) {
		Cursor cursor = null;
		Uri uri = null;
		Uri base;
		try {
			// getContentUriForPath chooses the internal or external audio table from the path
			// prefix. The same base is used for the query and the update.
			base = MediaStore.Audio.Media.getContentUriForPath(filepath);
			cursor = resolver.query(
					MediaStore.Audio.Media.getContentUriForPath(filepath),
					new String[] { MediaStore.Audio.Media._ID },
					MediaStore.Audio.Media.DATA + "=?",
					new String[] { filepath }, null);
			// Only a single matching row is used. Zero or several matches leave uri null.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				int id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				// The id is numeric, so it is concatenated into the selection and no arguments are
				// needed.
				int num = resolver.update(base, values,
						MediaStore.Audio.Media._ID + "=" + id, null);
				if (1 == num) {
					// The result is the base Uri plus "/" and the id, e.g. id 42 appends /42.
					uri = Uri.parse(base.toString() + "/" + id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including when the query throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri;
	}
	
	
	// choice holds "<playlist index>,<checked>"; favorites are flagged in the library, other playlists get a row in their table.
	void updatePlaylistEntry(String[] choice, String fpath, Cursor cursor)
	{
		// choice[0] indexes playlistNames, in which SongMenuListener.loadPlaylists puts Favorites
		// at index 0.
		String playlistName = playlistNames[Integer.parseInt(choice[0])];
		boolean checked = Boolean.parseBoolean(choice[1]);
		if (!playlistName.equals("Favorites"))
		{
			// Each playlist has its own table named "a" followed by its name, e.g. Road gives
			// aRoad.
			String table = "a" + playlistName;
			// For an ordinary playlist, an unchecked entry changes nothing.
			if (checked)
			{
				// The table is checked for the path first, so the same song is inserted into a
				// playlist only once.
				Cursor plcursor = library.query(table, null,
						"m_fpath=?",
						new String[] { fpath }, null);
				if (plcursor != null)
				{
					if (plcursor.getCount() <= 0)
					{
						ContentValues values = new ContentValues();
						// The new row copies the song from the cursor row the caller positioned;
						// the value in column 0 is stored as m_sid.
						values.put(
								"m_sid",
								cursor.getInt(0));
						values.put(
								"m_title",
								cursor.getString(cursor
										.getColumnIndex("m_title")));
						values.put(
								"m_album",
								cursor.getString(cursor
										.getColumnIndex("m_album")));
						values.put(
								"m_artist",
								cursor.getString(cursor
										.getColumnIndex("m_artist")));
						values.put(
								"r_duration",
								cursor.getInt(cursor
										.getColumnIndex("r_duration")));
						values.put(
								"m_fpath",
								cursor.getString(cursor
										.getColumnIndex("m_fpath")));
						values.put(
								"m_favorite",
								cursor.getInt(cursor
										.getColumnIndex("m_favorite")));
						library.insert(table, values);
					}
					plcursor.close();
				}
				else
				{
					// If the query returns null, the row is inserted without the duplicate check.
					ContentValues values = new ContentValues();
					values.put("m_sid",
							cursor.getInt(0));
					values.put("m_title",
							cursor.getString(cursor
									.getColumnIndex("m_title")));
					values.put("m_album",
							cursor.getString(cursor
									.getColumnIndex("m_album")));
					values.put("m_artist",
							cursor.getString(cursor
									.getColumnIndex("m_artist")));
					values.put(
							"r_duration",
							cursor.getInt(cursor
									.getColumnIndex("r_duration")));
					values.put("m_fpath",
							cursor.getString(cursor
									.getColumnIndex("m_fpath")));
					values.put("m_favorite",
							cursor.getInt(cursor
									.getColumnIndex("m_favorite")));
					library.insert(table, values);
				}
			}
		}
		else
		{
			// Favorites is a flag on the library row, not a separate table. The update matches by
			// path and writes 1; choice[1] is not read in this branch.
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1);
			context.getContentResolver().update(LibraryUris.contentUri, values,
					"m_fpath=?",
					new String[] { fpath });
		}

	}
}
