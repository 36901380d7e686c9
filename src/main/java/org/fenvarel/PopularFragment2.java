/*
 * Shows a list of popular tracks fetched by SearchTask2. newInstance stores the update string
 * under "u". onCreateView inflates the layout and keeps the activity and list view.
 * onActivityCreated then attaches a PopularAdapter2 and a click listener before starting the task
 * with "2" and that string. As results arrive through the SearchListener2 callbacks, onSongFound
 * hides the centre text and appends one TopTrack per song, and onDestroy cancels a task that has
 * not finished.
 */
package org.fenvarel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import org.drarorex.fenvarel.fetch.SearchListener2;
import org.drarorex.fenvarel.fetch.SearchTask2;
import org.drarorex.fenvarel.fetch.SongItem;

public class PopularFragment2 extends SherlockFragment implements SearchListener2 {

	private View rootView;
	
	ArrayList tracks = new ArrayList();
	PopularAdapter2 adapter;
	ListView listView;
	
	int page = 0;
	
	SearchTask2 loadTask = null;
	
	static PopularFragment2 newInstance(String update) {
		PopularFragment2 me = new PopularFragment2();
		Bundle args = new Bundle();
		args.putString("u", update);
        me.setArguments(args);
        return me;
    }
	
	FragmentActivity activity;
	
    @Override
    public void onCreate(final Bundle state)
    {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState)
    {
    	activity = getActivity();
        rootView = inflater.inflate(R.layout.popular, container, false);
        listView = (ListView)rootView.findViewById(R.id.popular);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        adapter = new PopularAdapter2(this,activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PopularItemClickListener2(this));
        
        loadTask = new SearchTask2(this);
        // Runs after onCreateView, so listView and activity are already set. The adapter is
        // attached before the task starts, so early results have a list to land in.
        loadTask.execute(new String[] { "2", getArguments().getString("u") });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy()
    {
    	if(loadTask != null&&loadTask.getStatus() != AsyncTask.Status.FINISHED)
    	{
    		// cancel(true) also allows the worker thread to be interrupted if it is still running.
    		loadTask.cancel(true);
    	}
        super.onDestroy();
    }

	/**
	 * The start and end of the search need no handling here.
	 */
	@Override
	public void onSearchStart() {
		
	}

	@Override
	public void onSongFound(SongItem result) {
		// Only the first result finds the centre text still visible. Later results skip the
		// redundant change.
		if(rootView.findViewById(R.id.center_text).getVisibility()!=View.GONE)
		{
			rootView.findViewById(R.id.center_text).setVisibility(View.GONE);
		}
		
		// Results that arrive while adapter is null are dropped.
		if(adapter != null)
		{
			TopTrack t = new TopTrack(this);
			t.title = result.songName;
			t.artist = result.artist;
			adapter.addTrack(t);
		}
	}

	@Override
	public void onSearchEnd(boolean failed) {
		
	}
}
