/*
 * Lists the rows of one table, named by the "listname" argument, and offers per-song actions.
 * Queries run off the main thread: startQuery packs a QueryRequest and sends it to the static
 * worker handler (a QueryHandler2), which queries libraryDb and posts the request with its cursor
 * back to songActions. Tapping a row opens the song menu through SongMenuListener3, or a
 * delete-only menu when the file is gone. The helpers below set the file as alarm, ringtone or
 * notification via MediaStore, or share, edit, delete it or add it to other lists. The receiver,
 * database and worker thread opened in onCreate are released in onDestroy.
 */
package org.fenvarel;

import android.content.ActivityNotFoundException;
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
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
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

public class SongListFragment2 extends SherlockListFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * The hosting activity, stored in onCreate; the receiver, database, dialogs and provider calls
	 * all go through it.
	 */
	Context context;
	/**
	 * Table this fragment reads and edits; it stays null when the fragment has no arguments.
	 */
	String listName;
	int ringtoneType;
	/**
	 * Null until onActivityCreated, so ScanReceiver and onDestroy check it before using its
	 * cursor.
	 */
	SongListAdapter songAdapter = null;
	/**
	 * updateLibrary maps choice[0] to a list name through this array, so it must be filled before
	 * that call.
	 */
	String[] listNames;
	/**
	 * These are static, so every new instance's onCreate replaces the thread and handler used by
	 * all instances. onDestroy quits the thread held here.
	 */
	public static HandlerThread workerThread;
	public static Looper workerLooper;
	/**
	 * Every message sent here must carry a QueryRequest in obj, as startQuery builds it.
	 */
	public static Handler workerHandler;

	/**
	 * Opened in onCreate and closed in onDestroy; it is queried on the worker thread and written
	 * on the main thread.
	 */
	PlaylistDatabase libraryDb;
	/**
	 * Receives finished queries; it is set in onActivityCreated, so startQuery must not run before
	 * then, since the worker replies through it.
	 */
	public CursorHandler songActions;

	BroadcastReceiver scanReceiver = new ScanReceiver(this);

	/**
	 * Static, so it is shared by every instance; deleteFile keeps it in step with list positions.
	 */
	static int[] songIds;
	CheckBox deleteFileCheck;

	public static SongListFragment2 newInstance(String listName) {
		// The name travels in the arguments Bundle, which the framework keeps when it recreates
		// the fragment, and onCreate reads it back.
		SongListFragment2 f = new SongListFragment2();
		Bundle args = new Bundle();
		args.putString("listname", listName);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		IntentFilter filter = new IntentFilter();
        filter.addAction("scan_prepare_or_complete");
        filter.addAction("commit_recent_to_refresh_data");
        context.registerReceiver(scanReceiver, filter);
        libraryDb = new PlaylistDatabase(context);
        
        workerThread = new HandlerThread("asyn");
        // start must come before getLooper, which returns null for a thread that is not running
        // and otherwise waits until the looper is ready.
        workerThread.start();
        workerLooper = workerThread.getLooper();
        // The handler is bound to the worker looper, so QueryHandler2.handleMessage runs on that
        // thread, not the main one.
        workerHandler = new QueryHandler2(this, workerLooper);
        if (getArguments() != null)
			listName = getArguments().getString("listname");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnItemClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		// Created with no cursor and empty from/to mappings, so the list is empty until a query
		// result arrives.
		songAdapter = new SongListAdapter(context, R.layout.song_item, null,
				new String[] {}, new int[] {});
		songActions = new CursorHandler(songAdapter);
		setListAdapter(songAdapter);

		// First load: all columns of the list table, highest m_sid first.
		startQuery(listName, null,null, null, "m_sid DESC");
	}
		
	@Override
	public void onResume(){
		super.onResume();
	}

	/**
	 * The query runs on the worker thread; its result comes back to songActions.
	 * msg.arg1 is always 0.
	 */
	void startQuery(String listName, String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		QueryRequest request = new QueryRequest();
		Message msg = new Message();
		request.table = listName;
		request.columns = columns;
		request.selection = selection;
		request.selectionArgs = selectionArgs;
		request.orderBy = orderBy;
		msg.arg1 = 0;
		request.handler = songActions;
		msg.obj = request;
		workerHandler.sendMessage(msg);
	}

	  @Override
	    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	        try {
	            // The adapter item is used as a Cursor at this row; it is passed on to
	            // SongMenuListener3 together with the position and path.
	            final Cursor c = (Cursor)songAdapter.getItem(position);
	            final String mFilepath = c.getString(c.getColumnIndex("m_fpath"));
	            final String mTitle = c.getString(c.getColumnIndex("m_title"));
	            final File path = new File(mFilepath);
	            // Only an existing file gets the full SONGS_MENU1 menu; a missing one gets a
	            // single "delete" item, which drops just the list row.
	            if (path.exists() && path.length() >= 0) {
	                new AlertDialog.Builder(context).setTitle(mTitle).setItems(R.array.SONGS_MENU1, new SongMenuListener3(this, position, path, c, mTitle, mFilepath)).create().show();
	            } else {
	                new AlertDialog.Builder(context).setTitle(mTitle).setItems(new String[]{"delete"}, new DeleteClickListener(this, path)).create().show();
	            }
	        } catch (Exception e) {
	            // Any failure, such as a missing column, is printed and no dialog appears.
	            e.printStackTrace();
	        }
	    }
		 
	@Override
	 public void onStop() {
		PlayerService.unbindService(context);
		 
		super.onStop();		
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(scanReceiver);
		if(songAdapter != null && songAdapter.getCursor() != null)
			songAdapter.getCursor().close();
		if(libraryDb != null)
			libraryDb.close();
		workerThread.quit();
	}

      /**
       * Marks the file in MediaStore as an alarm sound only, then makes it the default alarm. The
       * file must already have a MediaStore row, since updateMediaStoreUri only updates and never
       * inserts. A null URI skips the default change and shows the failure toast.
       */
      public void setAsAlarm(final File songPath){
    	  ContentValues values=new ContentValues(); 
    	  values.put(MediaStore.MediaColumns.DATA, songPath.getAbsolutePath()); 
    	  values.put(MediaStore.MediaColumns.TITLE, songPath.getName()); 
    	  values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*"); 
    	  values.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
    	  values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
    	  values.put(MediaStore.Audio.Media.IS_ALARM, true); 
    	  values.put(MediaStore.Audio.Media.IS_MUSIC, false); 

    	  Uri uri = updateMediaStoreUri(context.getContentResolver(), songPath.getAbsolutePath(), values);
    	  if (uri != null)
    	      RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
    	  Toast.makeText(getActivity(), uri != null ? "Set as Alarm Success" : "Set as Alarm Failed", Toast.LENGTH_SHORT).show();
      }
      
      /**
       * Same steps as setAsAlarm, but only IS_RINGTONE is true and the default ringtone is
       * replaced.
       */
      public void setAsRingtone(final File songPath){
    	  ContentValues values=new ContentValues(); 
    	  values.put(MediaStore.MediaColumns.DATA, songPath.getAbsolutePath()); 
    	  values.put(MediaStore.MediaColumns.TITLE, songPath.getName()); 
    	  values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*"); 
    	  values.put(MediaStore.Audio.Media.IS_RINGTONE, true); 
    	  values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false); 
    	  values.put(MediaStore.Audio.Media.IS_ALARM, false); 
    	  values.put(MediaStore.Audio.Media.IS_MUSIC, false); 

    	  Uri uri = updateMediaStoreUri(context.getContentResolver(), songPath.getAbsolutePath(), values);
    	  if (uri != null)
    	      RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    	  Toast.makeText(getActivity(), uri != null ? "Set as Ringtone Success" : "Set as Ringtone Failed", Toast.LENGTH_SHORT).show();
      }
      
      /**
       * Same steps again, with only IS_NOTIFICATION true and the default notification sound
       * replaced.
       */
      public void setAsNotification(final File songPath){
    	  ContentValues values=new ContentValues(); 
    	  values.put(MediaStore.MediaColumns.DATA, songPath.getAbsolutePath()); 
    	  values.put(MediaStore.MediaColumns.TITLE, songPath.getName()); 
    	  values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*"); 
    	  values.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
    	  values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true); 
    	  values.put(MediaStore.Audio.Media.IS_ALARM, false); 
    	  values.put(MediaStore.Audio.Media.IS_MUSIC, false); 

    	  Uri uri = updateMediaStoreUri(context.getContentResolver(), songPath.getAbsolutePath(), values);
    	  if (uri != null)
    	      RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
    	  Toast.makeText(getActivity(), uri != null ? "Set as Notification Success" : "Set as Notification Failed", Toast.LENGTH_SHORT).show();
      }

	final void shareFile(final File path) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("audio/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "A great Music download tool");
		try {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
			shareIntent
					.putExtra(Intent.EXTRA_TEXT, "Hi, sweetie, I am enjoying a "
							+ "wonderful song "
							+ "\""
							+ path.getName()
							+ "\""
							+ " from MP3 Music Download, an excellent tool worth a shot! "
							+ "You won't be disappointed after using it! "
							+ "Download Mp3 Music download and Search "
							+ "\""
							+ path.getName()
							+ "\""
							+ " in search former and download it totally free. "
							+ "Mp3 Music download Link: https://market.android.com/details?id="
							+ context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			startActivity(Intent.createChooser(shareIntent, "Share via"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), "Unable to share", Toast.LENGTH_SHORT)
					.show();
		}
	}

	final void editFile(final File path) {
		// The file path is parsed as a URI with no scheme, and the explicit class means only
		// RingdroidEditActivity receives the edit intent.
		Intent ringIntent = new Intent(Intent.ACTION_EDIT, Uri.parse("" + path));
		ringIntent.setClass(context, RingdroidEditActivity.class);
		startActivity(ringIntent);
	}

	/**
	 * This always removes the row from the current list table and the position from songIds.
	 * The file itself, and its rows in the library, download and history tables, are removed only
	 * when the file exists and deleteFileCheck is ticked. If deleteFileCheck is null, the
	 * exception is caught after the list row is already gone.
	 */
	final void deleteFile(final File path, final int position) {
		try {
			String mFilepath = path.getAbsolutePath();
			libraryDb.delete(listName, "m_fpath=?", new String[]{mFilepath});
		
			// songIds is indexed like the list rows, so the entry at the tapped position goes with
			// the row.
			SongListFragment2.songIds = ArrayUtils.removeAt(songIds, position);
			if (path.exists()) {
				if (deleteFileCheck.isChecked()) {
					ArrayUtils.deleteByPath(libraryDb, mFilepath);	

					// Each provider table names its path column differently: m_fpath, fpath and
					// hp_fpath.
					context.getContentResolver().delete(LibraryUris.contentUri, "m_fpath=?", new String[]{mFilepath});
					context.getContentResolver().delete(DownloadedSongsContract.contentUri, "fpath=?", new String[]{mFilepath});
					context.getContentResolver().delete(HistoryPathTable.contentUri, "hp_fpath=?", new String[]{mFilepath});
					// The file goes last, after every row that points at it.
					path.delete();
				}
			}
			// The list table is not behind a provider, so the rows are read again here.
			startQuery(listName, null, null, null, "m_sid DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the audio row whose DATA equals filePath in the table that getContentUriForPath picks,
	 * and updates it by _ID only when exactly one row matches. For example, a single match with
	 * _ID 42 that updates one row gives audioUri + "/42". No match, several matches, an update
	 * count other than one, or any exception gives null.
	 */
	private static Uri updateMediaStoreUri(ContentResolver resolver, String filePath, ContentValues values){ 
        Cursor cursor = null;
        try{ 
            Uri audioUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            cursor = resolver.query(MediaStore.Audio.Media.getContentUriForPath(filePath), new String[] { MediaStore.MediaColumns._ID },
                    MediaStore.MediaColumns.DATA + "=?", new String[] { filePath }, null);
            if (cursor.getCount() == 1){
                cursor.moveToFirst();
                int rowId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                if (1 == resolver.update(audioUri, values, MediaStore.MediaColumns._ID + "=" + rowId, null)){
                    return Uri.parse(audioUri.toString() +"/" + rowId);
                }
                return null;
            } 
        }catch (Exception e){ 
            e.printStackTrace(); 
        }
        finally{ 
            // The cursor is closed on every path, including the early returns.
            if (cursor != null){ 
                cursor.close(); 
            } 
        } 
        return null; 
    } 

	/**
	 * choice[0] is an index into listNames, and choice[1] is "true" or "false". For Favorites,
	 * m_favorite is set to 1 in the library provider and in the current list's table. For any
	 * other list, when enabled, the cursor's song is copied into table "a" + name unless a row
	 * with that path already exists there.
	 */
	void updateLibrary(String[] choice, String path, Cursor cursor) {

		// For example, choice {"2", "true"} with listNames[2] equal to "Rock" inserts into table
		// "aRock". Boolean.parseBoolean turns anything but "true" (in any case) into false, which
		// does nothing for such lists.
		String listname = listNames[Integer.parseInt(choice[0])];
		boolean enable = Boolean.parseBoolean(choice[1]);
		if (!listname.equals("Favorites")) {
			String tempname = "a" + listname;
			if(enable){
				// The existing-row check is by path; if the query returns null, the row is
				// inserted without the check.
				Cursor cr = libraryDb.query(tempname, null, "m_fpath=?", new String[] { path }, null);
				if (cr != null) {
					if (cr.getCount() <= 0) {			
					ContentValues values = new ContentValues();
						// m_sid is read from column 1 of the passed cursor, not by name, so that
						// cursor's second column must hold the song id.
						values.put("m_sid",cursor.getInt(1));
						values.put("m_title",cursor.getString(cursor.getColumnIndex("m_title")));
						values.put("m_album",cursor.getString(cursor.getColumnIndex("m_album")));
						values.put("m_artist",cursor.getString(cursor.getColumnIndex("m_artist")));
						values.put("r_duration",cursor.getInt(cursor.getColumnIndex("r_duration")));
						values.put("m_fpath",cursor.getString(cursor.getColumnIndex("m_fpath")));
						libraryDb.insert(tempname, values);
					}
					cr.close();
				} else {
					ContentValues values = new ContentValues();
					values.put("m_sid",cursor.getInt(1));
					values.put("m_title",cursor.getString(cursor.getColumnIndex("m_title")));
					values.put("m_album",cursor.getString(cursor.getColumnIndex("m_album")));
					values.put("m_artist",cursor.getString(cursor.getColumnIndex("m_artist")));
					values.put("r_duration",cursor.getInt(cursor.getColumnIndex("r_duration")));
					values.put("m_fpath",cursor.getString(cursor.getColumnIndex("m_fpath")));
					libraryDb.insert(tempname, values);
				}
			}
		} else {
			// Favorites ignores choice[1]: the flag is always set, never cleared.
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1);
			context.getContentResolver().update(
					LibraryUris.contentUri, values, "m_fpath=?",
					new String[] { path });
			values.clear();
			values.put("m_favorite", 1);
			libraryDb.update(listName, values, "m_fpath=?",
					new String[] { path });
		}
	}
}
