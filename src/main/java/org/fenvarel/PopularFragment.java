/*
 * Shows a ranked list of popular tracks for one category. newInstance stores the category code in
 * the arguments. onActivityCreated builds the adapter and starts a SearchTask, which reports each
 * found song through onSongFound. There the song becomes a ChartTrack appended to the list. The
 * first result hides the centered placeholder text, and a task still running is cancelled when the
 * fragment is destroyed.
 */
package org.fenvarel;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import org.drarorex.fenvarel.fetch.SearchListener;
import org.drarorex.fenvarel.fetch.SearchTask;
import org.drarorex.fenvarel.fetch.SongItem;

import java.util.ArrayList;

public class PopularFragment extends SherlockFragment 
	implements SearchListener {

	ListView listView;
	
	/**
	 * These fields are package-private because PopularItemClickListener reads adapter and context
	 * directly.
	 */
	PopularAdapter adapter;

	Context context;

	ArrayList items = new ArrayList();

	int categoryIndex = 0;

	private View rootView;
	
	SearchTask loadTask = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.popular, container, false);
		listView = (ListView) rootView.findViewById(R.id.popular);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context = getActivity();

		adapter = new PopularAdapter(this, context);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PopularItemClickListener(this));
		loadTask = new SearchTask(this);
		// Only newInstance supplies this argument, so the fragment must be created through it.
		String ccode = getArguments().getString("bundle_category_code");
		loadTask.execute(new String[] { "2", ccode });

	}

	static PopularFragment newInstance(String ccode) {
		PopularFragment fragment = new PopularFragment();
		Bundle args = new Bundle();
		args.putString("bundle_category_code", ccode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroy() {
		if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED){
			// Passing true also interrupts the task's thread if the task is running.
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onSearchStart() {

	}

	@Override
	public void onSongFound(SongItem info) {
		if(rootView.findViewById(R.id.center_text).getVisibility() != View.GONE)
			rootView.findViewById(R.id.center_text).setVisibility(View.GONE);
		// No row is added while the adapter is null.
		if (adapter != null) {
			ChartTrack track = new ChartTrack(this);
			track.title = info.songName;
			track.artist = info.artist;
			adapter.addTrack(track);
		}
	}

	@Override
	public void onResult(boolean failed) {

	}

}
