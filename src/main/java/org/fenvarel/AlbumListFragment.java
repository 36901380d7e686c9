/*
 * Lists albums from the music library and opens an album's track pager when one is tapped.
 * onCreate keeps the activity as context. onActivityCreated then builds the adapter with no cursor
 * and starts the asynchronous query, and the adapter's query handler supplies the cursor later.
 * onDestroy closes whatever cursor the adapter holds at that point.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import org.drarorex.fenvarel.library_manager.LibraryUris;

public class AlbumListFragment extends SherlockListFragment implements AdapterView.OnItemClickListener {

	private Context context;
	private AlbumCursorAdapter adapter = null;

	public AlbumListFragment() {
	}

	public static AlbumListFragment newInstance() {
		return new AlbumListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText("No album classification");

		getListView().setOnItemClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Starts with a null cursor and empty column mappings because AlbumCursorAdapter fills
		// each row itself in bindView.
		adapter = new AlbumCursorAdapter(this, context, R.layout.n_list_item_artist, null, new String[] {}, new int[] {});

		setListAdapter(adapter);
		queryAlbums(adapter.getQueryHandler());
	}

	private void queryAlbums(AsyncQueryHandler queryHandler){
		if (queryHandler != null) {
			// Uses token 0 and a null cookie; each album row carries _id, the album name and
			// count(*), sorted by _id descending.
			queryHandler.startQuery(0, null, LibraryUris.albumsUri, new String[] { 
			"_id", "m_album", "count(*)" }, null, null , "_id desc");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null) {
			try {
				// getItem returns the adapter's cursor moved to this position. Any failure here,
				// such as a null cursor, is printed and the click is ignored.
				Cursor cursor = (Cursor) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), AlbumsListPager_1.class);
				intent.putExtra("_albums", cursor.getString(cursor.getColumnIndex("m_album")));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
