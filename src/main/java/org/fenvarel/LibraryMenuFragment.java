/*
 * Shows the music library's main menu as eight icon-and-label entries and starts the screen for
 * the entry tapped. onActivityCreated fills the items list, then installs the adapter that
 * getListAdapter builds from it. onListItemClick maps the row position to an activity class, so
 * positions and entries are tied only by their order.
 */
package org.fenvarel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryMenuFragment extends SherlockListFragment {
	/**
	 * Each map holds a label under "text" and a drawable id under "icon".
	 */
	final ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private Context context;

	static LibraryMenuFragment newInstance() {
		return new LibraryMenuFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// This must be set before getListAdapter runs, because it passes context to SimpleAdapter.
		context = getActivity();
        addMenuItems();
        // getListAdapter is overridden to build a new adapter over items, so this call installs
        // that adapter.
        setListAdapter(getListAdapter());
        // 0 is a fully transparent cache colour hint.
        getListView().setCacheColorHint(0);
	}

	@Override
	public ListAdapter getListAdapter() {
		// SimpleAdapter copies "text" into R.id.text and uses the integer drawable id as the image
		// of R.id.icon. Each call returns a new adapter over the same items list.
		return new SimpleAdapter(context, items,
				R.layout.list_item_icon_text, new String[] { "text", "icon" },
				new int[] { R.id.text, R.id.icon });
	}

	/**
	 * The case numbers follow the order of addMenuItems: 0 All Songs, 1 Artists, 2 All Played, 3
	 * My Favorites, 4 My Downloads, 5 Albums, 6 Genres, 7 My Song Lists. Reordering one means
	 * reordering the other.
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// Guards against a position past the end of the list; a position the switch does not name
		// starts nothing.
		if (position < items.size()) {
			switch (position) {
			case 0:
				startActivity(new Intent(context, SongsPager.class));
				break;
			case 1:
				startActivity(new Intent(context, ArtistPager.class));
				break;
			case 2:
				startActivity(new Intent(context, RecentPager_1.class));
				break;
			case 3:
				startActivity(new Intent(context, MyFavoritesPager_1.class));
				break;
			case 4:
				startActivity(new Intent(context, MydownloadPager_1.class));
				break;
			case 5:
				startActivity(new Intent(context, AlbumsPager_1.class));
				break;
			case 6:
				startActivity(new Intent(context, GenresPager_1.class));
				break;
			case 7:
				startActivity(new Intent(context, MySongListPager_n.class));
				break;
			}
		}
	}
	
    /**
     * Runs once per onActivityCreated, and each call appends eight more maps to items.
     */
    private void addMenuItems() {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item = new HashMap<String, Object>();
        item.put("text", "All Songs");
        item.put("icon", R.drawable.ic_media_ff);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "Artists");
        item.put("icon", R.drawable.ic_media_play);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "All Played");
        item.put("icon", R.drawable.type_music);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "My Favorites");
        item.put("icon", R.drawable.type_notification);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "My Downloads");
        item.put("icon", R.drawable.type_ringtone);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "Albums");
        item.put("icon", R.drawable.ic_media_ff);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "Genres");
        item.put("icon", R.drawable.ic_media_play);
        items.add(item);
        item = new HashMap<String, Object>();
        item.put("text", "My Song Lists");
        item.put("icon", R.drawable.type_music);
        items.add(item);
    }

}
