/*
 * Shows each genre with its song count and opens GenresListPager_1 for a tapped genre. The adapter
 * is created empty in onActivityCreated and is filled when the query on LibraryUris.genresUri
 * completes.
 */
package org.fenvarel;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import org.drarorex.fenvarel.library_manager.LibraryUris;

public class GenresFragment extends SherlockListFragment implements AdapterView.OnItemClickListener {
	private GenresAdapter genresAdapter;

	public GenresFragment() {
	}

	public static GenresFragment newInstance() {
		return new GenresFragment();
	}
	
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the adapter can be built later in onActivityCreated.
		context = getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText("No genres classification");

		getListView().setOnItemClickListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		genresAdapter = new GenresAdapter(this, context, R.layout.n_list_item_artist, null,
				new String[] {}, new int[] {});

		setListAdapter(genresAdapter);

		queryGenres(genresAdapter.getQueryHandler());
	}

	private void queryGenres(AsyncQueryHandler queryHandler) {
		if (queryHandler != null) {
			// The projection order matters, because GenresAdapter and onItemClick read the genre
			// at index 1 and the count at index 2. Rows come highest _id first.
			queryHandler.startQuery(0, null, LibraryUris.genresUri, 
					new String[] { BaseColumns._ID, "m_genres", 
					"count(*)" },null, null, BaseColumns._ID + " desc");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (genresAdapter != null) {
			Cursor cursor = genresAdapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (genresAdapter != null) {
			// getItem returns the adapter's cursor, moved to this row.
			Cursor cursor = (Cursor) genresAdapter.getItem(position);
			Intent startIntent = new Intent(getActivity(), GenresListPager_1.class);
			String genre = cursor.getString(1);
			// A null genre is sent under "_genres" as the string "NULL", unlike the "null" shown
			// in the list.
			if (genre == null) {
				genre = "NULL";
			}
			startIntent.putExtra("_genres", genre);
			startActivity(startIntent);
		}
	}	
}
