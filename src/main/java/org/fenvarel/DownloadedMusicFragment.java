/*
 * Lists the rows of the downloaded-songs table, loaded asynchronously through the adapter's query
 * handler, and answers taps on them. A tap reads the row's fpath and songname; a missing file gets
 * a one-item delete dialog, an existing one the song menu handled by SongMenuClickListener. That
 * listener and its follow-up dialog listeners call back into this fragment for play, delete,
 * set-as, share, edit and add-to-playlist, and pass state through its package-private fields such
 * as ringtoneType, deleteCheckBox and playlistNames. The MediaStore helper shared by the three
 * set-as methods requires exactly one matching audio row.
 */
package org.fenvarel;

import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DownloadedMusicFragment extends SherlockListFragment implements AdapterView.OnItemClickListener{
    /**
     * Set from getActivity in onCreate and read by the listener classes to build dialogs, intents
     * and queries.
     */
    Context context;
    private SongCursorAdapter3 adapter = null;
    Cursor cursor = null;
    /**
     * Ids handed to the player service as its queue when a song is played from the menu.
     */
    int[] songIds;
    /**
     * Chosen item of the ringtone type dialog: 0 ringtone, 1 notification, 2 alarm, as
     * RingtoneTypeConfirmListener switches on it.
     */
    int ringtoneType;
    /**
     * Set by the menu's delete item when its dialog is built; deleteFile removes the file from
     * disk only when it is checked.
     */
    CheckBox deleteCheckBox;
    /**
     * Opened in onCreate and closed in onDestroy; used for playlist tables and for path deletion.
     */
    private PlaylistDatabase libraryHelper;
    DataSetObserver dataObserver;

    /**
     * Names shown in the add-to dialog, with Favorites at index 0; addToPlaylist maps the chosen
     * indexes back to names through it.
     */
    String[] playlistNames;

    public static Fragment newInstance(){
        return new DownloadedMusicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        libraryHelper = new PlaylistDatabase(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText("No Downloaded Music");
        getListView().setOnItemClickListener(this);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is built and set before the query starts, because the query handler is taken
        // from the adapter.
        adapter = new SongCursorAdapter3(
                this,
                context,
                R.layout.song_item,
                cursor,
                new String[0],
                new int[0]);
        setListAdapter(adapter);
        queryLibrary( adapter.getQueryHandler());
    }

    /**
     * Starts the asynchronous query for every column of every download row, highest _id first; a
     * null handler means no query runs.
     */
    private void queryLibrary(AsyncQueryHandler handler) {
        // first query the underlying source
        if (handler != null)
            handler.startQuery(0, null, DownloadedSongsContract.contentUri , null, null, null,
                    "_id desc");
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Releases the player binding made when a song is played from the menu; it runs on every
        // stop, whether a song was played or not.
        PlayerService.unbindService(context);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter's cursor, then the field cursor and the database helper, after the
        // fragment's own teardown.
        if (adapter != null && adapter.getCursor() != null){
            adapter.getCursor().close();
        }
        if (cursor != null) {
            cursor.unregisterDataSetObserver(dataObserver);
            cursor.close();
            cursor = null;
        }
        if (libraryHelper != null) {
            libraryHelper.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        try {
            // The adapter item at the tapped position is a cursor on that row; its fpath and
            // songname columns drive the dialog.
            Cursor c = (Cursor) adapter.getItem(position);
            String path = c.getString(c.getColumnIndex("fpath"));
            String title = c.getString(c.getColumnIndex("songname"));
            File file = new File(path);
            // A missing file gets only a delete choice, which drops its download row; otherwise
            // the full song menu opens with the row's details.
            if (!file.exists() || file.length() < 0) {
                new AlertDialog.Builder(context).setTitle(title)
                    .setItems(new String[]{"delete"}, new DeleteConfirmListener5(this, path)).create().show();
            } else {
                new AlertDialog.Builder(context).setTitle(title).setItems(R.array.SONGS_MENU1, new SongMenuClickListener(this, position, file,c,title,path)).create().show();
            }
        } catch (Exception e){
            // Any failure reading the row is printed and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Marks the file in MediaStore as an alarm sound only and makes it the default alarm, then
     * reports the result in a toast.
     */
    public void setAsAlarm(File file){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // updateMediaStoreUri returns null unless exactly one row matches and is updated. Then the
        // default is left as it was and the failure is shown.
        Uri uri = updateMediaStoreUri(context.getContentResolver(), file.getAbsolutePath(), values);
        if (uri != null)
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_ALARM ,uri);
        Toast.makeText(getActivity(), uri != null ? "Set as Alarm Success" : "Set as Alarm Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as setAsAlarm, but flags the row as a ringtone only and sets the default phone
     * ringtone.
     */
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
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE ,uri);
        Toast.makeText(getActivity(), uri != null ? "Set as Ringtone Success" : "Set as Ringtone Failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as setAsAlarm, but flags the row as a notification sound only and sets the
     * default notification sound.
     */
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
            RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION ,uri);
        Toast.makeText(getActivity(), uri != null ? "Set as Notification Success" : "Set as Notification Failed", Toast.LENGTH_SHORT).show();
    }

    final void shareFile(File file){
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "A great Music download tool");
        try {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            String shareBody = "Hi, sweetie, I am enjoying a wonderful song \"" + file.getName() + "\" from MP3 Music Download, an excellent tool worth a shot! You won't be disappointed after using it! Download Mp3 Music download and Search \"" + file.getName() + "\" in search former and download it totally free. Mp3 Music download Link: https://market.android.com/details?id=" + context.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, shareBody);
        } catch (Exception e){
            // A failure while adding the extras is printed, and the chooser still opens with
            // whatever was added.
            e.printStackTrace();
        }
        try {
            startActivity(Intent.createChooser(share, "Share via"));
        } catch (ActivityNotFoundException ex) {
            // When no activity can handle the chooser, a toast is shown instead of a crash.
            Toast.makeText(getActivity(), "Unable to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the edit activity for the file; the data URI is the file's path text as File.toString
     * gives it, e.g. /music/a.mp3.
     */
    final void editFile(File file){
        Intent i = new Intent(Intent.ACTION_EDIT, Uri.parse("" + file));
        i.setClass(context, RingdroidEditActivity.class);
        startActivity(i);
    }

    /**
     * Removes the path from the library, download and history tables, then drops the row's id from
     * songIds. The file on disk is deleted only when the dialog's checkbox is checked.
     */
    final void deleteFile(File file, int position){
        try{
            // Every table is matched by the absolute path, each under its own column name; the
            // rows go even when the disk file is kept.
            String path = file.getAbsolutePath();
            context.getContentResolver().delete(LibraryUris.contentUri,  "m_fpath=?", new String[]{path});
            context.getContentResolver().delete(DownloadedSongsContract.contentUri, "fpath=?", new String[]{path});
            context.getContentResolver().delete(HistoryPathTable.contentUri, "hp_fpath=?", new String[]{path});
            // position must index songIds in list row order for the right id to be removed.
            songIds = ArrayUtils.removeAt(songIds, position);
            // The file check and checkbox are read only after the table rows and the songIds entry
            // are already removed.
            if(file != null && file.exists() && deleteCheckBox.isChecked()) {
                file.delete();
                ArrayUtils.deleteByPath(libraryHelper, path);
            }
        } catch (Exception e){
            // A failure is printed; steps that ran before it stay done.
            e.printStackTrace();
        }
    }

    /**
     * Finds the single MediaStore audio row whose DATA equals path, applies values to it and
     * returns its item URI; zero or several matches, an update count other than one, or any
     * exception give null.
     */
    private static Uri updateMediaStoreUri(ContentResolver contentResolver, String path, ContentValues values){
            Cursor c = null;
            try {
                // The table URI depends on the path, e.g. internal or external storage, so the
                // same URI is used for the query, the update and the result.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
                c = contentResolver.query(MediaStore.Audio.Media.getContentUriForPath(path),
                        new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                        new String[] {path}, null);
                if (c.getCount() != 1) {
                    return null;
                }

                c.moveToFirst();
                int rowId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                if (1 != contentResolver.update(uri, values, MediaStore.MediaColumns._ID + "=" + rowId, null)) {
                    return null;
                }
                // The item URI is the table URI plus the row id, e.g. row 42 gives the table URI
                // followed by /42.
                return Uri.parse(uri.toString() + "/" + rowId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including the early returns.
                if (c != null) {
                    c.close();
                }
            }
        return null;
    }

    /**
     * choice is one dialog choice: choice[0] indexes playlistNames, choice[1] is "true" or "false".
     * Playlist tables are named "a" plus the name, e.g. "Rock" uses table "aRock". cursor must
     * already be on the song's row.
     */
    void addToPlaylist(String[] choice, String path, Cursor cursor){
        // choice[0] is an index into playlistNames; Boolean.parseBoolean gives false for anything
        // but "true", ignoring case.
        String name = playlistNames[Integer.parseInt(choice[0])];
        boolean checked = Boolean.parseBoolean(choice[1]);
        // Favorites is not a table but a flag on library rows, so it takes the update branch
        // below.
        if(!name.equals("Favorites")){
            String table = "a" + name;
            // Unchecked choices change nothing in the playlist table.
            if(checked){
                // An existing row with the same path means the song is already listed, so nothing
                // is inserted; a null cursor inserts without that check.
                Cursor c = libraryHelper.query(table,null,"m_fpath=?",new String[]{path},null);
                if (c != null) {
                    if (c.getCount() <= 0) {
                        ContentValues v = new ContentValues();
                        // Columns are copied from the download row into the playlist's own column
                        // names, e.g. songname into m_title and d_duration into r_duration.
                        v.put("m_sid", cursor.getInt(cursor.getColumnIndex("m_sid")));
                        v.put("m_title", cursor.getString(cursor.getColumnIndex("songname")));
                        v.put("m_album", cursor.getString(cursor.getColumnIndex("album")));
                        v.put("m_artist", cursor.getString(cursor.getColumnIndex("atist")));
                        v.put("r_duration", cursor.getInt(cursor.getColumnIndex("d_duration")));
                        v.put("m_fpath", cursor.getString(cursor.getColumnIndex("fpath")));
                        libraryHelper.insert(table, v);
                    }
                    c.close();
                }
                else {
                    ContentValues v = new ContentValues();
                    v.put("m_sid", cursor.getInt(cursor.getColumnIndex("m_sid")));
                    v.put("m_title", cursor.getString(cursor.getColumnIndex("songname")));
                    v.put("m_album", cursor.getString(cursor.getColumnIndex("album")));
                    v.put("m_artist", cursor.getString(cursor.getColumnIndex("atist")));
                    v.put("r_duration", cursor.getInt(cursor.getColumnIndex("d_duration")));
                    v.put("m_fpath", cursor.getString(cursor.getColumnIndex("fpath")));
                    libraryHelper.insert(table, v);
                }
            }
        }
        else {
            ContentValues addToFavorites = new ContentValues();
            // Marks the library rows with this path as favorites.
            addToFavorites.put("m_favorite", 1);
            context.getContentResolver().update(
                    LibraryUris.contentUri,
                    addToFavorites,
                    "m_fpath=?",
                    new String[]{path});
            // The same ContentValues is cleared and reused so the second update sets only lyricurl
            // on the download rows with this path.
            addToFavorites.clear();
            addToFavorites.put("lyricurl", "");
            context.getContentResolver().update(
                    DownloadedSongsContract.contentUri,
                    addToFavorites,
                    "fpath=?",
                    new String[]{path});
        }
    }
}
