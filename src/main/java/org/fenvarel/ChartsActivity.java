/*
 * Shows the chart screen: the shared main_fragment layout gets the chart title, a ChartFragment
 * goes into its container on a fresh start only, and the home button closes the activity.
 */
package org.fenvarel;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Home CHART: hosts ChartFragment, the list of charts and tags.
 */
public class ChartsActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		((TextView) findViewById(R.id.main_title)).setText(R.string.title_chart);
		// A restored activity already gets its fragment back from the fragment manager, so adding
		// one again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, ChartFragment.newInstance()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
