/*
 * Lists downloaded songs, highest _id first, and acts on a tapped row. The adapter starts with no
 * cursor and is filled when the query started in onActivityCreated completes. Tapping a row opens
 * a menu. If the file exists, SongMenuListener2 offers to import it into the library or delete its
 * row; otherwise a single delete item removes the row. Importing renames a .dat file to .mp3,
 * deletes the downloads row and inserts a library row. It then adds a downloaded-songs row that
 * points to the new library id.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import android.app.AlertDialog;

import org.drarorex.fenvarel.library_manager.DownloadedSongsContract;
import org.drarorex.fenvarel.library_manager.DownloadsContract;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.fetch.MediaUtils;

import java.io.File;

public class DownloadedFragment extends SherlockListFragment implements AdapterView.OnItemClickListener {
	private DownloadAdapter adapter = null;
	private Cursor cursor = null;

	/**
	 * Set from getActivity in onCreate, then used for dialogs, toasts and the content resolver.
	 */
	Context context;

	public static Fragment newInstance() {
		return new DownloadedFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText("No Downloaded Music");

		getListView().setOnItemClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		adapter = new DownloadAdapter(this, context, R.layout.song_item, cursor,
				new String[] {}, new int[] {});
		setListAdapter(adapter);
		queryDownloads(adapter.getQueryHandler());

	}

	@Override

	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// getItem moves the adapter's cursor to this position and returns that same cursor, which
		// the menu listener then keeps.
		Cursor tempcursor = (Cursor) adapter.getItem(position);
		final String fpath = tempcursor.getString(tempcursor.getColumnIndex("fpath"));
		final String songname = tempcursor.getString(tempcursor.getColumnIndex("songname"));
		final File file = new File(fpath);
		if (file.exists() && file.length() >= 0) {
			new AlertDialog.Builder(context).setTitle(songname).setItems(R.array.SONGS_MENU_CACHE
					, new SongMenuListener2(this, fpath, tempcursor)
					)
					.create().show();
		} else {
			new AlertDialog.Builder(context).setTitle(songname)
			.setItems(new String[]{"delete"}, new DeleteFileListener(this, fpath)
			)
					.create().show();
		}
	}

	/**
	 * Precondition: the cursor is on the row for fpath. Example: ".../a.dat" becomes ".../a.mp3",
	 * while a path that does not end in .dat keeps its name.
	 */
	final void importDownloadedFile(final String fpath, final Cursor cursor) {		
		String newpath = fpath.replaceAll("\\.dat$", ".mp3");
		Logger.error("AAA", "mCachePager renamefile :" + newpath);
		// The downloads row is deleted before the file check, so it is removed even when the file
		// is missing.
		deleteFromDatabase(fpath);
		File file = new File(fpath);
		if(file.exists()){
			// If the rename fails the file keeps its old path, and the rows point there.
			if (!file.renameTo(new File(newpath))) newpath = fpath;
			
			// The genre is read from the file at newpath.
			String genre = MediaUtils.readGenre(new File(newpath));
			long id;
			int durationsec = cursor.getInt(cursor.getColumnIndex("d_duration"));
			ContentValues values = new ContentValues();
			values.put("m_title", cursor.getString(cursor.getColumnIndex("songname")));	
			values.put("m_album", cursor.getString(cursor.getColumnIndex("album")));			
			values.put("m_artist", cursor.getString(cursor.getColumnIndex("atist")));
			values.put("m_genres", genre);
			values.put("m_fpath", newpath);
			values.put("r_duration", durationsec);
			
			Uri uri = context.getContentResolver().insert(LibraryUris.contentUri, values);
			try {
				// A null uri throws here, and a last segment that is not a number makes parseId
				// throw; in both cases id becomes -1.
				Logger.error("BBB", "uri---" + uri.toString());
				id = ContentUris.parseId(uri);
				Logger.error("BBB", "urid---" + id);
			} catch (Exception e) {
				id = -1;
				e.printStackTrace();
			}
			
			// A downloaded-songs row is written only when the library id was parsed, and its m_sid
			// links it to that library row.
			if (id != -1) {
				String songname = cursor.getString(cursor.getColumnIndex("songname"));
				String album = cursor.getString(cursor.getColumnIndex("album"));
				String atist = cursor.getString(cursor.getColumnIndex("atist"));
				int duration = cursor.getInt(cursor.getColumnIndex("d_duration"));
				ContentValues downloadedValues = new ContentValues();
				
				downloadedValues.put("songname", songname);
				downloadedValues.put("atist",atist);
				downloadedValues.put("album", album);
				downloadedValues.put("fpath", newpath);
				downloadedValues.put("m_sid", id);
				downloadedValues.put("d_duration", duration);
				
				try {
					context.getContentResolver()
							.insert(DownloadedSongsContract.contentUri, downloadedValues);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
					Toast.makeText(context, "insert database  failed",
							Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Removes the downloads rows whose fpath equals the trimmed path; a null path does nothing.
	 */
	void deleteFromDatabase(String fpath) {
		if (fpath != null) {
			context.getContentResolver().delete(DownloadsContract.contentUri,
                    "fpath=?", new String[] { fpath.trim() });
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			// Closes the cursor the adapter holds at this point, which is the last one the query
			// handler swapped in.
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void queryDownloads(AsyncQueryHandler queryHandler) {
		if (queryHandler != null) {
			// Token 0 and a null cookie; the null projection and selection fetch all columns of
			// every row.
			queryHandler.startQuery(0, null, DownloadsContract.contentUri,
                    null, null, null, "_id desc");
		}
	}
}
