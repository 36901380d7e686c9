/*
 * Writes edited title, artist, album and genre into an audio file's tag, then makes library
 * records match. onPreExecute shows a spinner and copies the edit fields on the UI thread,
 * doInBackground writes the tag, and onPostExecute either refreshes the fragment's views and
 * stored records or reports failure. After a successful save, updateLibrary updates three content
 * providers and every listed playlist table, then starts a media scan whose client finishes the
 * activity.
 */
package org.fenvarel;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.view.Gravity;

import java.io.File;

import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.HistoryPathTable;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

class SaveTagTask extends AsyncTask<Void, Void, Boolean>{
	final TagEditFragment fragment;
    ProgressDialog progressDialog;
    
    
    String title, artist, album;
    String filePath;
    String genre;
    
    SaveTagTask(TagEditFragment fragment){
		this.fragment=fragment;
	}
    
    @Override
    protected Boolean doInBackground(Void... params) {
        return writeTags();
    }
    
    @Override
    protected void onPostExecute(Boolean success) {
		onTagsWritten(success);
    }
    
    /**
     * On success the saved values, with blanks already turned into unknown, become both the
     * old-value labels and the edit text; on failure a toast appears and the button is clickable
     * again. Either way the dialog is dismissed and the fragment's task reference is cleared, so
     * the next click starts afresh.
     */
    protected void onTagsWritten(Boolean success){
    	if(success){
    		updateLibrary(filePath, title, artist, album);
    		if(title != null) {
    			fragment.oldTitleView.setText(title);
    			fragment.titleEdit.setText(title);
    		}
    		if(artist != null) {
    			fragment.oldArtistView.setText(artist);
    			fragment.artistEdit.setText(artist);
    		}
    		if(album != null) {
    			fragment.oldAlbumView.setText(album);
    			fragment.albumEdit.setText(album);
    		}
    		if(genre != null) {
    			fragment.oldGenreView.setText(genre);
    			fragment.genreEdit.setText(genre);
    		}
    	} else {
    		android.widget.Toast.makeText(fragment.context, "Save failed", android.widget.Toast.LENGTH_SHORT).show();
    		fragment.saveButton.setClickable(true);
    	}
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
    	if(fragment.saveTask!=null){
    		fragment.saveTask.clear();
    		fragment.saveTask=null;
    	}
    }
    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(fragment.context);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.dialog_write_id3_tags);
        progressDialog.setMessage(fragment.getString(R.string.dialog_msg_write_tags));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
		progressDialog.show();
		// Reading the fields here keeps view access on the UI thread; the background step only
		// uses these copies.
		filePath = fragment.filePath;
        String newTitle = fragment.titleEdit.getText().toString();
        // An empty field is saved as unknown, so no tag field is written blank.
        title = newTitle == null || newTitle.equals("") ? "unknown" : newTitle;
        String newArtist = fragment.artistEdit.getText().toString();
        artist = newArtist == null || newArtist.equals("") ? "unknown" : newArtist;
        String newAlbum = fragment.albumEdit.getText().toString();
        album = newAlbum == null || newAlbum.equals("") ? "unknown" : newAlbum;
        String newGenre = fragment.genreEdit.getText().toString();
        genre = newGenre == null || newGenre.equals("") ? "unknown" : newGenre;
    }

	/**
	 * Each table is matched on its own file path column with the same path, so every row for that
	 * file gets the new title, artist and album; genre goes only into the tag.
	 */
	void updateLibrary(String filePath, String title, String artist, String album) {
		ContentValues values = new ContentValues();
		values.put("m_title", title);
		values.put("m_artist", artist);
		values.put("m_album", album);
		int row = fragment.context.getContentResolver().update(LibraryUris.contentUri, values,
				"m_fpath=?",
				new String[] { filePath });
		// Clearing between updates drops the previous table's column names before the next set is
		// added.
		values.clear();
		values.put("songname", title);
		values.put("atist", artist);
		values.put("album", album);
		row = fragment.context.getContentResolver().update(DownloadedSongsContract.contentUri,
				values, "fpath=?",
				new String[] { filePath });
		values.clear();
		values.put("hp_songname", title);
		values.put("hp_atist", artist);
		values.put("hp_album", album);
		row = fragment.context.getContentResolver().update(HistoryPathTable.contentUri, values,
				"hp_fpath=?",
				new String[] { filePath });
		PlaylistDatabase database;
		database=null;
		try {
			String playlist = PlaylistStore.getInstance().getContent().trim();
			if (playlist != null && playlist.length() > 0) {
				values.clear();
				values.put("m_title", title);
				values.put("m_artist", artist);
				values.put("m_album", album);
				// The playlist content is a comma-separated list of names. Each name maps to a table
				// named "a" + name.
				String[] names = playlist.split(",");
				// One database handle serves all playlist tables and is closed in finally even
				// when an update throws; such errors are printed and the media scan below still
				// starts.
				database = new PlaylistDatabase(fragment.pager);
				// For example, content "3,7" updates tables a3 and a7.
				for (String name : names) {
					row = database.update("a" + name, values,
							"m_fpath=?", new String[] { filePath });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(database!=null)
				database.close();
		}
		// The scan client rescans the saved file once connected, which lets the media library pick
		// up the new tags.
		fragment.scanner = new MediaScannerConnection(fragment.context,
				new ScanConnectionClient(this,filePath));
		fragment.scanner.connect();
		
	}
    
    
    /**
     * Runs off the UI thread; any read or write exception is printed and returned as false, which
     * onTagsWritten turns into the failure path.
     */
    boolean writeTags() {
        try {
            AudioFile f = AudioFileIO.read(new File(this.filePath));

            Tag tag = f.getTag();
            // A file without a tag gets a new ID3v2.4 tag; an existing tag is edited in place.
            if(tag == null){
                ID3v24Tag id3v24 = new ID3v24Tag();
                id3v24.setField(FieldKey.TITLE, title);
                id3v24.setField(FieldKey.ARTIST, artist);
                id3v24.setField(FieldKey.ALBUM, album);
                id3v24.setField(FieldKey.GENRE, genre);
                f.setTag(id3v24);
                f.commit();

            } else {
                tag.setField(FieldKey.TITLE,title);
                tag.setField(FieldKey.ARTIST,artist);
                tag.setField(FieldKey.ALBUM,album);
                tag.setField(FieldKey.GENRE,genre);
                f.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
      return true;
    }
}
