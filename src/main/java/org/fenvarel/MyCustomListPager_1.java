/*
 * Screen for one named custom list. It takes the list name from the launching intent, shows it as
 * the title, hosts that list's song fragment in main_fragment and offers a Scan action that passes
 * the name on. The views, the handler, the fragment and the normalized name are kept in static
 * fields, so they hold the values of the most recently created instance and any class in the
 * package can reach them.
 */
package org.fenvarel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class MyCustomListPager_1 extends SherlockFragmentActivity {

	static View mainView;
	static View nullView;
	private static Button scanButton;
	static Handler handler;
	static Fragment fragment;
	static String listName;
	AdBannerManager helper;
	AdLifecycleController tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		
		helper = new AdBannerManager(this);
		tracker = new AdLifecycleController(helper.getAdView());
		listName = getIntent().getStringExtra("listname");
		// The title uses the raw name; the stored name is normalized only afterwards.
		getSupportActionBar().setTitle(listName);
		// Removes whitespace and asterisks and prefixes 'a', so "My List" becomes "aMyList". A
		// null name stays null.
		if (listName != null) {
			listName = 'a' + listName.replaceAll("[\\s*\\t\\n\\r]", "");
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		Drawable back = getResources().getDrawable(
				R.drawable.abs__ab_transparent_dark_holo);
		getSupportActionBar().setBackgroundDrawable(back);

		// Fragments are added only on first creation; after recreation the fragment manager
		// restores them.
		if (savedInstanceState == null) {
			Fragment fragment = SongListFragment2.newInstance(listName);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// A view-less ListFragment is registered under tag "f1" only if none exists, and the
			// static field keeps it. The song list fragment goes into the container in the same
			// transaction.
			MyCustomListPager_1.fragment = fm.findFragmentByTag("f1");
			if (MyCustomListPager_1.fragment == null) {
				MyCustomListPager_1.fragment = new ListFragment();
				ft.add(MyCustomListPager_1.fragment, "f1");
			}
			ft.add(R.id.main_fragment, fragment).commit();
		}

		mainView = findViewById(R.id.main_fragment);
		nullView = findViewById(R.id.ms_custom_null);
		scanButton = (Button) findViewById(R.id.ms_scanfilebutton);
		scanButton.setOnClickListener(new ScanClickListener2(this));
		// These lookups and the handler depend on the layout set above, so they must follow
		// setContentView.
		handler = new VisibilityHandler(this);

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if (tracker != null) {
			tracker.pause();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (tracker != null) {
			tracker.resume();
		}
	}

	/** Item 0 opens the scan screen for this list (handled below). */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add(0, 0, 0, "Scan").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		// Item 0 passes the normalized name, not the title text, to ScanActivity.
		switch (item.getItemId()) {
		case 0:
			intent = new Intent(this, ScanActivity.class);
			intent.putExtra("listname", listName);
			startActivity(intent);
			break;

		case android.R.id.home:
			this.finish();
			break;
		}
		// Both handled cases still reach super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
}
