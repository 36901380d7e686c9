/*
 * Shows a fixed list of chart and genre titles and hands taps to ChartItemClickListener, which
 * maps each row position to a URL. onCreateView finds the ListView. onActivityCreated then binds
 * the row list through a SimpleAdapter and fills it, so the ListView must exist first. onResume
 * separately clears a first-import preference flag. urlEncode builds the query strings the
 * listener needs.
 */
package org.fenvarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.drarorex.fenvarel.fetch.MediaUtils;

public class ChartFragment extends SherlockFragment {

	ArrayList chartItems;
	SimpleAdapter adapter;
	ListView listView;
	Context context;

	/**
	 * Created together with the fragment, so the listener reads chartItems and context from
	 * whatever the fragment holds at click time.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ChartItemClickListener(
			this);

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ChartFragment() {
	}

	static ChartFragment newInstance() {
		return new ChartFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.chart, container, false);
		listView = (ListView) v.findViewById(R.id.lv_library);
		return v;
	}

	/**
	 * Each row is a one-entry map whose key matches the adapter's from-array, so SimpleAdapter
	 * copies the title into R.id.row_title.
	 */
	private void addRowTitle(final String title) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key_row_title", title);
		chartItems.add(map);
	}
 
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		context = getActivity();
		
		chartItems = new ArrayList();
		adapter = new SimpleAdapter(context, chartItems, R.layout.chart_row,
				new String[] { "key_row_title" },
				new int[] { R.id.row_title });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// Filling happens after the adapter is attached, and populateChartList ends with
		// notifyDataSetChanged so the ListView shows the 22 rows.
		populateChartList();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences mPref = context.getSharedPreferences(
				"prefs_gml", Context.MODE_PRIVATE);
		// The flag defaults to true, so it is written as false on the first resume where
		// MediaUtils.isSdCardMounted returns true; later resumes read false and skip the write.
		if (mPref.getBoolean("is_first_import", true)
				&& MediaUtils.isSdCardMounted(context)) {
			SharedPreferences.Editor editor = mPref.edit();
			editor.putBoolean("is_first_import", false);
			editor.commit();
		}

	}

	/**
	 * A row's place in this sequence is the position ChartItemClickListener switches on: rows 0 to
	 * 4 go to chart pages and rows 5 to 21 to tag queries, so reordering or inserting a row here
	 * needs the same change there.
	 */
	void populateChartList() {
		addRowTitle(getString(R.string.chart_name_om));
		addRowTitle(getString(R.string.chart_name_zg));
		addRowTitle(getString(R.string.chart_name_rh));
		addRowTitle(getString(R.string.chart_name_bb));
		addRowTitle(getString(R.string.chart_name_uk));

		// sogou.tag
		addRowTitle(getString(R.string.chart_name_country));
		addRowTitle(getString(R.string.chart_name_Latin));
		addRowTitle(getString(R.string.chart_name_Jazz));
		addRowTitle(getString(R.string.chart_name_Rap));
		addRowTitle(getString(R.string.chart_name_Rock));
		addRowTitle(getString(R.string.chart_name_Electronic));

		addRowTitle(getString(R.string.chart_name_Hip_Hop));
		addRowTitle(getString(R.string.chart_name_Classic));

		addRowTitle(getString(R.string.chart_name_English));
		addRowTitle(getString(R.string.chart_name_French));
		addRowTitle(getString(R.string.chart_name_German));
		addRowTitle(getString(R.string.chart_name_Spanish));
		addRowTitle(getString(R.string.chart_name_Italian));
		addRowTitle(getString(R.string.chart_name_Japanese));
		addRowTitle(getString(R.string.chart_name_SK));
		addRowTitle(getString(R.string.chart_name_Russian));
		addRowTitle(getString(R.string.chart_name_India));

		adapter.notifyDataSetChanged();
	}

	 /**
	  * Percent-encodes value as GBK bytes with URLEncoder, where a space becomes '+'; if the
	  * charset is unsupported the stack trace is printed and the empty string is returned.
	  */
	 public String urlEncode(String value) {
	        String encoded = "";
	        try {
	            encoded = URLEncoder.encode(value, "GBK");
	        } catch (UnsupportedEncodingException e) {
	        	e.printStackTrace();
	        }
	        return encoded;
	    }
	
}
