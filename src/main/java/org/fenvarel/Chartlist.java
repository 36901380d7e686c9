/*
 * Opened through launch, which passes the chart URL. onCreate shows a songs title and hosts a
 * PopularFragment for that URL in main_fragment.
 */
package org.fenvarel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows PopularFragment for the chart page passed under the "u" extra.
 */
public class Chartlist extends SherlockFragmentActivity {

	public static void launch(Context context, String url) {
		final Intent intent = new Intent(context, Chartlist.class);
		intent.putExtra("u", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		((TextView) findViewById(R.id.main_title)).setText(R.string.title_songs);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, PopularFragment.newInstance(getIntent().getStringExtra("u"))).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes this screen, and the item still goes to super afterwards.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
