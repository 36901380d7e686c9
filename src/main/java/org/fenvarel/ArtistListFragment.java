/*
 * List fragment that shows artists from the library provider. It builds an ArtistCursorAdapter
 * with no cursor and then starts an async query. ArtistQueryHandler swaps the query result into
 * the adapter, so the list fills in later without blocking. Tapping a row opens
 * ArtistListPagerActivity for that artist, and the adapter's cursor is closed when the fragment is
 * destroyed.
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

import org.drarorex.fenvarel.library_manager.LibraryContract;

public class ArtistListFragment extends SherlockListFragment 
implements AdapterView.OnItemClickListener {
			
	private Context context;
	
	private ArtistCursorAdapter adapter = null;
	
	public static ArtistListFragment newInstance() {
        return new ArtistListFragment();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because the adapter and the intents below need a Context after onCreate.
        context = getActivity();
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText("No artist classification");
        
        getListView().setOnItemClickListener(this);
        getListView().setCacheColorHint(Color.TRANSPARENT);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The cursor is null and the from/to arrays are empty, so the base class maps no columns
        // and bindView fills each row by hand.
        adapter = new ArtistCursorAdapter(this,
				context,
				R.layout.n_list_item_artist, 
				null,
				new String[] {},
				new int[] {});
        setListAdapter(adapter);
        queryArtists(adapter.getQueryHandler());
    }
	
	private void queryArtists(AsyncQueryHandler queryHandler) {
		if (queryHandler != null) {
			// Token 0 and no cookie, with the newest _id first. The column order matters because
			// ArtistCursorAdapter reads indexes 1 and 2.
			queryHandler.startQuery(0, null, LibraryContract.ARTISTS_CONTENT_URI, new String[]{"_id", "m_artist", "count(*)"},null,null,"_id desc");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter!= null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(adapter != null){
		      try  
		         {  
		      		// The adapter returns its cursor moved to this row.
		      		Cursor item = (Cursor) adapter.getItem(position);
		      		
		      		Intent intent = new Intent(getActivity(), ArtistListPagerActivity.class);
		      		intent.putExtra("_artists", item.getString(item.getColumnIndex("m_artist")));
		      		startActivity(intent);
		         }  
		         catch (Exception e){  
		           e.printStackTrace();
		         } 
			
		}
	}
}
