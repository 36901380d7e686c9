/*
 * Reacts to download broadcasts. A wakeup starts DownloadService, an open or list action reads a
 * download row or shows the download screen, and a move action finalises completed downloads. For
 * a move, each row with status 200 is removed from both download tables and its notification
 * cancelled. The finished file is then probed with MediaPlayer for its length. If it is long
 * enough, it is added to the song library and then to the downloaded-songs list, linked by the
 * library row id. The two fields carry values between these steps and across the rows of one
 * broadcast.
 */
package org.fenvarel.downloading;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;
import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.LibraryUris;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * -1 means no library row was inserted. It is set from the id in the URI returned by the
     * library insert and is not reset between rows.
     */
    private long insertedSongId = -1;
    /**
     * Milliseconds from MediaPlayer.getDuration. When a probe throws, it keeps the value it
     * already held.
     */
    private int duration;
    
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // An intent without an action makes these equals calls throw.
        if (intent.getAction().equals("muzilla.intent.action.DOWNLOAD_WAKEUP")) {
            Intent downloadIntent=new Intent(context, DownloadService.class);
            context.startService(downloadIntent);
        } else if (intent.getAction().equals("muzilla.intent.action.DOWNLOAD_OPEN") || intent.getAction().equals("muzilla.intent.action.DOWNLOAD_LIST")) {
            
            // The intent data is queried as a provider URI. A null cursor skips all of this
            // branch.
            Cursor c = context.getContentResolver().query(intent.getData(), null, null, null, null);
            if (c != null) {
                try {
                if (c.moveToFirst()) {
                    String filename;
                    String title;
                    String album;
                    String artist;
                    String lyric;
                    String mimetype;
                    
                    if (intent.getAction().equals("muzilla.intent.action.DOWNLOAD_OPEN")) {
                                         
                        int filenameColumn = c.getColumnIndexOrThrow("_data");
                        int mimetypeColumn =  c.getColumnIndexOrThrow("mimetype");
                        
                        
                        
                        filename = c.getString(filenameColumn);
                        title = c.getString(c.getColumnIndexOrThrow("title"));
                        album = c.getString(c.getColumnIndexOrThrow("album"));
                        artist = c.getString(c.getColumnIndexOrThrow("artist"));
                        lyric = c.getString(c.getColumnIndexOrThrow("lyric"));
                        
                        mimetype = c.getString(mimetypeColumn);
                    } else {
                        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                        // Activity. The return still runs the finally, so the cursor is closed.
                        Intent launcherIntent=new Intent("downloadreceiverto");
                        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launcherIntent);
                        return;
                        
                    }
                    
                    Uri localUri = Uri.parse(filename);
                    // A stored path without a scheme is a plain file path and is turned into a
                    // file URI.
                    if (localUri.getScheme() == null) {
                        File file = new File(filename);
                        
                        localUri = Uri.fromFile(file);
                        
                    }
                   
                    
                    
                    }
                } finally {
                    c.close();                 
                }
            }
        
        } else if (intent.getAction().equals("muzilla.intent.action.DOWNLOAD_MOVE")) {
            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Only rows with status 200 are processed, on top of whatever rows the intent URI
            // selects.
            Cursor c = context.getContentResolver().query(intent.getData(), null, "status=200", null, null);
            if (c != null) {
                try {
                    // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop
                    // body never runs.
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        long downloadId = c.getLong(c.getColumnIndexOrThrow("_id"));
                        // Removes the download row by id, then its segment rows, whose id column
                        // holds the same download id.
                        context.getContentResolver().delete(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId), null, null);
                        context.getContentResolver().delete(DownloadChildColumns.contentUri, DownloadChildColumns.idColumn + "=?", new String[] { "" + downloadId });

                        // The notification is keyed by the value in the row's first column.
                        nMgr.cancel(c.getInt(0));
                        
                        
                                               
                        String url =  c.getString(c.getColumnIndex("uri"));
                        String datpath = c.getString(c.getColumnIndex("_data"));
                        String title = c.getString(c.getColumnIndex("title"));
                        // The stored path must contain ".dat". Example: "/sdcard/m/song.dat"
                        // becomes prefix "/sdcard/m/song" and final path "/sdcard/m/song.mp3".
                        String datpathPrefix = datpath.trim().substring(0, datpath.indexOf(".dat"));
                        String datpathFinal = datpathPrefix +".mp3";
                        String artist = c.getString(c.getColumnIndex("artist"));
                        String album = c.getString(c.getColumnIndex("album"));
                        long _id = c.getLong(c.getColumnIndexOrThrow("_id"));
                        int size = (int)_id/1048576;
                        
                        MediaPlayer md = new MediaPlayer();
                        
                        try {
                            // prepare reads the file synchronously, so the length is known right
                            // after it returns.
                            md.setDataSource(datpathFinal);
                            md.prepare();
                            duration = md.getDuration();
                            md.release();
                        } catch (Exception e) {
                            Logger.error("BBB", "", e);
                        }
                        
                        String genres = MediaUtils.readGenre(new File(datpathFinal));
                        
                        org.drarorex.fenvarel.fetch.Logger.info("AAA", title + artist + album + datpathFinal);
     
                        // The filter setting is a numeric string. Songs whose duration is at or
                        // below it are not added anywhere, though their download rows are already
                        // deleted.
                        if(duration > Integer.parseInt(PlaylistStore.getInstance().getFilterDuration())) {
                            
                            ContentValues values = new ContentValues();
                            values.put("m_title",title);
                            values.put("m_artist",artist);
                            values.put("m_album",album);
                            values.put("m_fpath",datpathFinal);
                            values.put("m_genres", genres);
                            values.put("m_data_url",url);
                            values.put("r_duration", duration);
                            
                            try {
                                Uri sUri = context.getContentResolver().insert(LibraryUris.contentUri, values);
                                // parseId reads the id from the returned URI's last segment. If
                                // the insert throws, insertedSongId keeps its earlier value.
                                insertedSongId = ContentUris.parseId(sUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            

                            if(insertedSongId!= -1){

                                values = new ContentValues();
                                values.put("lyricurl",(String) null);
                                values.put("songname",title);
                                values.put("atist",artist);
                                values.put("album",album);
                                values.put("fpath",datpathFinal);
                                values.put("d_url",url);
                                // m_sid links this downloaded-song row to the library row inserted
                                // above.
                                values.put("m_sid", insertedSongId);
                                values.put("d_duration", duration);
                                try {
                                    Uri sUri = context.getContentResolver().insert(DownloadedSongsContract.contentUri, values);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sent once for each song added, after both inserts were
                                // attempted.
                                context.sendBroadcast(new Intent("download_complete"));
                            }
                        }
                        
                        
                        // Advances to the next completed row. The finally closes the cursor even
                        // if a step in the loop throws.
                        c.moveToNext();
                    }
                } finally {
                    c.close();
                }
            }
        }
    }
}
