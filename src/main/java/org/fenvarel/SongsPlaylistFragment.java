/*
 * Shows the saved playlists as a list with an add button in its footer. The names come from the
 * PlaylistStore as one comma-joined string and are kept in playlists. The dialogs opened from here
 * update that list, the PlaylistDatabase and the store together, then notify the adapter. A tap
 * opens MyCustomListPager_1 for the name, and a long press shows a rename/delete menu.
 * onCreateView must run before onActivityCreated, which uses addButton and listView.
 */
package org.fenvarel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class SongsPlaylistFragment extends com.actionbarsherlock.app.SherlockFragment 
	implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {
	
	private android.widget.ListView listView;// List for playlists
	private android.widget.Button addButton;
	private android.view.View footerView;
	
	/**
	 * These fields are package-visible so the adapter and dialog listeners can use them directly.
	 * dialogView and nameInput belong to whichever create or rename dialog was opened last.
	 */
	PlaylistAdapter adapter;
	FragmentActivity activity;
	View itemView, dialogView;
	EditText nameInput;
	
	org.drarorex.fenvarel.library_manager.PlaylistDatabase playlistDb;
	org.drarorex.fenvarel.fetch.PlaylistStore settings;
	
	/**
	 * Display names in list order; row positions index into this list.
	 */
	ArrayList playlists;
	private String[] playlistNames;

	/**
	 * @return new SongsPlaylistFragment instance
	 */
	public static Fragment newInstance() {
		return new SongsPlaylistFragment();
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity   = getActivity();
		View  view = LayoutInflater.from(activity).inflate(R.layout.ms_layout, null);
		footerView = LayoutInflater.from(activity).inflate(R.layout.ms_listfoot, null);
		
		addButton  = (Button) footerView.findViewById(R.id.ms_add);
		listView   = (ListView) view.findViewById(R.id.ms_list);
		// The footer takes the position just after the last playlist, which both click handlers
		// ignore.
		listView.addFooterView(footerView);
				
		return view;
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter  = new PlaylistAdapter(this);
		
		// playlists is filled before the list receives the adapter, whose getCount reads it.
		loadPlaylists();
		
		addButton.setOnClickListener(new AddPlaylistClickListener(this));
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Loading playlist name list
	 */
	private void loadPlaylists() {
		playlistDb = new org.drarorex.fenvarel.library_manager.PlaylistDatabase(activity);
		settings   = org.drarorex.fenvarel.fetch.PlaylistStore.getInstance();

		playlists  = new ArrayList();

		String itemData = settings.getContent();
		// A stored "a,b," splits into a and b. An empty store leaves the list empty.
		itemData        = itemData.trim();
		
		if (itemData != null && itemData.length() > 0) {
			playlistNames = itemData.split(",");
			for (int i = 0; i < playlistNames.length; i++) {
				playlists.add(playlistNames[i]);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// playlistDb is created only in loadPlaylists, so it can be null if the fragment is
		// destroyed before onActivityCreated.
		if (playlistDb != null) {
			playlistDb.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The footer row (position == size) is the add button, not a playlist.
		if (position >= playlists.size()) return;
		Intent intent = new Intent(activity, MyCustomListPager_1.class);
		// The extra keeps any inner spaces of the name, unlike the database key, which has them
		// removed.
		intent.putExtra("listname", ((String) playlists.get(position)).trim());
		startActivity(intent);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Long presses on the footer row show no menu.
		if (position >= playlists.size()) return false;
		AlertDialog.Builder itemDialog = new AlertDialog.Builder(activity);
		itemDialog.setTitle("Operate").setItems(R.array.ms_item_menu, 
				new PlaylistMenuListener(this, position));
		itemDialog.create().show();
		return true;
	}
}
