/*
 * Shows the play history list, newest first, and drives a per-song action menu through small
 * dialog listeners that call back into this fragment. Tapping an existing file opens the full
 * menu; tapping a missing file opens a one-item dialog that only removes the history row. The
 * listeners share state through package fields (context, songIds, ringtoneType, playlistNames,
 * deleteFileCheck), each set by one dialog step and read by a later one. onCreate must set context
 * before onActivityCreated builds the adapter.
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

public class PlayHistoryFragment extends SherlockListFragment implements AdapterView.OnItemClickListener
{

	private HistoryCursorAdapter historyAdapter = null;
	/**
	 * Never assigned in this class, so the adapter starts without a cursor and the list waits on
	 * the async query.
	 */
	private Cursor historyCursor = null;
	private PlaylistDatabase libraryHelper;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Kept here because the adapter, the listeners and the provider calls all read context
		// later.
		context = getActivity(); 
		
		libraryHelper = new PlaylistDatabase(context);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		setEmptyText("No play history");
		
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setOnItemClickListener(this);
		// Empty from/to arrays leave all binding to HistoryCursorAdapter.bindView.
		historyAdapter = new HistoryCursorAdapter(this, context, R.layout.song_item, historyCursor, new String[]{}, new int[]{});
		setListAdapter(historyAdapter);
		// Sorted by hp_timestamp descending; this must follow the adapter's creation, since the
		// handler comes from the adapter.
		queryHistory(historyAdapter.getQueryHandler());
	}
	
	public static PlayHistoryFragment newInstance()
	{
		return new PlayHistoryFragment();
	}

	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try{
			// This is the adapter's own cursor, moved to the tapped row; SongMenuListener5 keeps
			// it and moves it back to position before reading.
			Cursor c = (Cursor)historyAdapter.getItem(position);
			String filePath = c.getString(c.getColumnIndex("hp_fpath"));
			String songName = c.getString(c.getColumnIndex("hp_songname"));
			
			File currentFile  = new File(filePath);
			if (currentFile.exists() && currentFile.length() >= 0) {
				// Item indices of SONGS_MENU1 are what SongMenuListener5.onClick switches on.
				new AlertDialog.Builder(context)
				.setTitle(songName)
				.setItems(R.array.SONGS_MENU1, new SongMenuListener5(this, position, currentFile, c, songName, filePath))
				.create().show();
			}
			else{
				// For a missing file, the only action offered removes the history row.
				new AlertDialog.Builder(context)
				.setTitle(songName)
				.setItems(new String[] {"delete"}, new DeleteSongListener3(this, filePath))
				.create().show();
			}
		}
		catch(Exception e){
			// Any failure, such as a null path passed to File, is printed and the tap does
			// nothing.
			e.printStackTrace();
		}		
	}

	private void queryHistory(AsyncQueryHandler queryHandler)
	{
		if (queryHandler != null) {
			queryHandler.startQuery(0, null, HistoryPathTable.contentUri,null, null, null, "hp_timestamp" + " desc");
		}
	}	
	/**
	 * Releases the player binding that the menu's play action makes through
	 * PlayerService.bindService.
	 */
	public void onStop() {
		PlayerService.unbindService(context);
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		if (historyAdapter != null && historyAdapter.getCursor() != null) {
			historyAdapter.getCursor().close();
		}	
		if (libraryHelper != null) {
			libraryHelper.close();
		}
	}
	
	public void loadSongIds(Cursor c){// load all songs ids from database
		// Array length equals the row count, so an empty cursor gives a zero-length array; ids
		// follow cursor order, which PlayServiceConnection5 hands to the player along with the
		// clicked position.
		songIds = new int[c.getCount()];
		int i = 0;
		if (c.moveToFirst()){
			do{
				songIds[i] = c.getInt(c.getColumnIndex("m_sid"));
				i++;
			}while (c.moveToNext());

		}			
	}
	
	//----------------------Set ringtone, alarm and notification---------------//
	public void setAsAlarm(File file){
		// The three setAs methods differ only in which IS_ flag is true and which RingtoneManager
		// type receives the URI.
		ContentValues values = new ContentValues();      
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());     
        values.put(MediaStore.MediaColumns.TITLE, file.getName());      
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");      
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);    
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);      
        values.put(MediaStore.Audio.Media.IS_ALARM, true);      
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);            

        // Null means the file's MediaStore row was not found exactly once or was not updated; the
        // default sound then stays unchanged.
        Uri uri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);      
        if (uri != null)
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);  
        
        Toast.makeText(getActivity(), uri != null ? "Set as Alarm Success" : "Set as Alarm Failed", Toast.LENGTH_SHORT).show();
	}
	
	public void setAsRingtone(File file){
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
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);  
        
        Toast.makeText(getActivity(), uri != null ? "Set as Ringtone Success" : "Set as Ringtone Failed", Toast.LENGTH_SHORT).show();
	}
	
	public void setAsNotification(File file){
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
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);  
        
        Toast.makeText(getActivity(), uri != null ? "Set as Notification Success" : "Set as Notification Failed", Toast.LENGTH_SHORT).show();
	}
	
	final void shareFile(File file){
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("audio/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "A great Music download tool");
		try {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, sweetie, I am enjoying a wonderful song \""+ file.getName()+ "\" from MP3 Music Download, an excellent tool worth a shot! You won't " +
					"be disappointed after using it! Download Mp3 Music download and Search \""+ file.getName() + "\" in search former and download it totally free. " +
					"Mp3 Music download Link: https://market.android.com/details?id=" + context.getPackageName());			          
		}catch (Exception e) {
			e.printStackTrace();
		}
		try
		{
			// With no matching app, startActivity throws ActivityNotFoundException, which is
			// reported as a short toast.
			startActivity(Intent.createChooser(shareIntent, "Share via"));
		}
		catch (ActivityNotFoundException ex){	
			Toast.makeText(getActivity(), "Unable to share",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	final void editFile(File file){
		// File.toString gives the path, so the URI is the bare path string; setClass makes the
		// intent explicit.
		Uri uri = Uri.parse(""+file);
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		intent.setClass(context, RingdroidEditActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Set by SongMenuListener5 from the delete dialog's view just before that dialog shows;
	 * deleteSong reads it when OK is pressed.
	 */
	CheckBox deleteFileCheck;
	/**
	 * Removes the song by path from the library, downloaded-songs and history providers, then from
	 * songIds; the file itself is deleted only when the dialog's box is checked.
	 */
	final void deleteSong(File file, int position){
		// One catch wraps every step, so a failure in any provider delete skips the rest,
		// including removal of the file.
		try{
			String fpath = file.getAbsolutePath();
    		context.getContentResolver().delete(LibraryUris.contentUri, "m_fpath=?", new String[] { fpath });
    		context.getContentResolver().delete(DownloadedSongsContract.contentUri, "fpath=?", new String[] { fpath });	
    		context.getContentResolver().delete(HistoryPathTable.contentUri, "hp_fpath=?", new String[] { fpath });
			// songIds is indexed by list position, as PlayServiceConnection5 uses it, so the
			// tapped position is the one removed.
			songIds = ArrayUtils.removeAt(songIds, position);
			
			if (file != null && file.exists()) {
				if (deleteFileCheck.isChecked()) {
					file.delete();
					ArrayUtils.deleteByPath(libraryHelper, fpath);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}			
	}
	
	/**
	 * Song ids in history order, filled by loadSongIds and shrunk by deleteSong;
	 * PlayServiceConnection5 passes them to the player.
	 */
	int[] songIds;
	Context context;
	/**
	 * Finds the MediaStore audio row whose DATA equals filePath, updates it with values by _ID,
	 * and returns tempUri with "/" and that id appended; for example, id 42 gives tempUri plus
	 * "/42".
	 */
	private static Uri updateMediaStoreUri(ContentResolver cr, String filePath, ContentValues values)   
	{   
	    Cursor cursor = null;   
	    try  
	    {   
	        Uri tempUri = MediaStore.Audio.Media.getContentUriForPath(filePath);   
	        cursor = cr.query(                                                         
	              MediaStore.Audio.Media.getContentUriForPath(filePath),   
	              new String[]{MediaStore.MediaColumns._ID},   
	              MediaStore.MediaColumns.DATA + "=?",   
	              new String[]{filePath},   
	              null  
	        );   
	        // Zero or several matches both return null rather than picking one row.
	        if(cursor.getCount() != 1)   
	        {   
	            return null;   
	        }   
	        cursor.moveToFirst();   
	        int audioId = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID));   
	        // The update must touch exactly one row, or null is returned.
	        int result = cr.update(tempUri, values, android.provider.MediaStore.Audio.Media._ID + "=" + audioId, null);   
	        if(result != 1)   
	        {   
	            return null;   
	        }   
	        return Uri.parse(tempUri.toString() + "/" + audioId);   
	    }   
	    catch(Exception e)   
	    {   
	        // Any exception, including a null cursor from the query, ends here, and the method
	        // falls through to return null.
	        e.printStackTrace();   
	    }   
	    finally  
	    {   
	        if(cursor != null)   
	        {   
	            cursor.close();   
	        }   
	    }   
	    return null;   
	} 	
	
	/**
	 * 0 means ringtone, 1 notification and 2 alarm; SongMenuListener5 resets it to 0 before the
	 * type dialog, and RingtoneTypeSelectListener2 updates it.
	 */
	int ringtoneType;
	
	/**
	 * Set by SongMenuListener5 before the playlist dialog; entry 0 is always "Favorites", and
	 * addToPlaylists indexes into it with each dialog item index.
	 */
	String[] playlistNames;
	
	/**
	 * item is one "index,checked" entry from PlaylistMultiChoiceListener2, such as {"2","true"}; c
	 * must already be on the song's row, which PlaylistConfirmListener6 ensures.
	 */
	void addToPlaylists(String[] item, String songPath, Cursor c){
		String pnameToAdd = playlistNames[Integer.parseInt(item[0])];//playlist name to add
		boolean selected = Boolean.parseBoolean(item[1]);
		// Other names map to a table prefixed with 'a', so "Rock" becomes "aRock"; an unchecked
		// entry such as {"2","false"} does nothing here.
		if (!pnameToAdd.equals("Favorites")) {
			// insert corresponding song into table aPlaylistName
			String pName = 'a' + pnameToAdd;
			if (selected) {
				// the history holds no length: the song's library row gives it
				Cursor song = context.getContentResolver().query(LibraryUris.contentUri, new String[]{"r_duration"}, "m_fpath=?", new String[]{songPath}, null);
				int duration = song != null && song.moveToFirst() ? song.getInt(0) : 0;
				if (song != null)
					song.close();
				// Inserts only when no row in that table has this path, so confirming twice adds
				// no duplicate; a null cursor also leads to an insert.
				Cursor existSong = libraryHelper.query(pName, null, "m_fpath=?", new String[]{songPath}, null);
				if (existSong != null) {
					if (existSong.getCount() <= 0) {
						ContentValues values = new ContentValues();
						values.put("m_sid", c.getInt(c.getColumnIndex("m_sid")));
						values.put("m_title", c.getString(c.getColumnIndex("hp_songname")));
						values.put("m_album", c.getString(c.getColumnIndex("hp_album")));
						values.put("m_artist", c.getString(c.getColumnIndex("hp_atist")));
						values.put("r_duration", duration);
						values.put("m_fpath", c.getString(c.getColumnIndex("hp_fpath")));
						libraryHelper.insert(pName, values);
					}
					existSong.close();
				}
				else{
					ContentValues values = new ContentValues();
					values.put("m_sid", c.getInt(c.getColumnIndex("m_sid")));
					values.put("m_title", c.getString(c.getColumnIndex("hp_songname")));
					values.put("m_album", c.getString(c.getColumnIndex("hp_album")));
					values.put("m_artist", c.getString(c.getColumnIndex("hp_atist")));
					values.put("r_duration", duration);
					values.put("m_fpath", c.getString(c.getColumnIndex("hp_fpath")));
					libraryHelper.insert(pName, values);		
				}
			}
		}
		else{
			// This branch does not read selected: any Favorites entry sets m_favorite to 1 for the
			// path.
			ContentValues values = new ContentValues();
			values.put("m_favorite", 1);
			context.getContentResolver().update(LibraryUris.contentUri, values, "m_fpath=?", new String[]{songPath});
			// Cleared first so that the history update carries only hp_lyricurl.
			values.clear();
			values.put("hp_lyricurl", "");
			context.getContentResolver().update(HistoryPathTable.contentUri, values, "hp_fpath=?", new String[]{songPath});
		}		
	}
}
