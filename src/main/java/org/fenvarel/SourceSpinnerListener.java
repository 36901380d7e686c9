/*
 * Reacts to the source spinner by comparing the label at the selected position against five label
 * constants. On a match, it stores that label's engine name in host.keywordCache and shows a toast
 * naming the label.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Maps the selected source label to an engine name in host.keywordCache, which LoadMoreListener
 * passes on when engineType is 1.
 */
class SourceSpinnerListener implements AdapterView.OnItemSelectedListener {

	final SearchFragment host;
	
	SourceSpinnerListener(SearchFragment fragment)
	{
		this.host = fragment;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A label that matches none of the five leaves keywordCache unchanged and shows no toast.
		if(host.engineLabels.get(position)=="\u2163")
		{
			host.keywordCache = "mp3bear";
			Toast.makeText(SearchresultActivity0.appContext, "\u2163 selected.", Toast.LENGTH_SHORT).show();;
		}
		else if(host.engineLabels.get(position)=="\u2162")
		{
			host.keywordCache = "xiami";
			Toast.makeText(SearchresultActivity0.appContext, "\u2162 selected.", Toast.LENGTH_SHORT).show();;
		}
		else if(host.engineLabels.get(position)=="\u2164")
		{
			host.keywordCache = "dilandau";
			Toast.makeText(SearchresultActivity0.appContext, "\u2164 selected.", Toast.LENGTH_SHORT).show();;
		}
		else if(host.engineLabels.get(position)=="\u2160")
		{
			host.keywordCache = "sougou";
			Toast.makeText(SearchresultActivity0.appContext, "\u2160 selected.", Toast.LENGTH_SHORT).show();;
		}
		else if(host.engineLabels.get(position)=="\u2161")
		{
			host.keywordCache = "mp3poisk";
			Toast.makeText(SearchresultActivity0.appContext, "\u2161 selected.", Toast.LENGTH_SHORT).show();;
		}
	}

	/**
	 * Clearing the selection leaves the last engine name in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
