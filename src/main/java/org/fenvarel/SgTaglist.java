/*
 * Shows the song list for one tag. start puts the tag under the extra "u"; onCreate reads it back
 * and, on a fresh start only, adds a PopularFragment2 built from it to the main_fragment
 * container, while after recreation the restored fragment is kept. The ad controller is paused and
 * resumed with the activity, and the home action finishes it.
 */
package org.fenvarel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class SgTaglist extends SherlockFragmentActivity {
	AdBannerManager activityHelper;
	AdLifecycleController resumeTracker;

	public static void start(Context context, String tag) {
		final Intent intent = new Intent(context, SgTaglist.class);
		intent.putExtra("u", tag);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		// Must come after setContentView, because setTitleText looks up main_title in this layout.
		setTitleText(R.string.title_songs);
		activityHelper = new AdBannerManager(this);
		resumeTracker = new AdLifecycleController(activityHelper.getAdView());
		Bundle bundle = getIntent().getExtras();
		// Extract data using the keys
		String tag = bundle.getString("u");
		if (savedInstanceState == null) {
			Fragment tagpop = PopularFragment2.newInstance(tag);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, tagpop).commit();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (resumeTracker != null)
			resumeTracker.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeTracker != null)
			resumeTracker.resume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void setTitleText(int resId) {
		TextView t_view = (TextView) findViewById(R.id.main_title);
		t_view.setText(resId);
	}

}
