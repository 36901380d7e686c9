/*
 * Shows a grid of six tiles (search, rate, local library, share, charts, settings) and launches
 * the matching screen or action on tap. onCreateView stores the hosting activity in the static
 * Main_pager0.currentActivity and inflates the grid. onActivityCreated then builds a SimpleAdapter
 * over menuItems, binds the player service and fills the rows, so the grid view must exist before
 * the adapter is attached. Tile positions in onItemClick follow the order in which buildMenu adds
 * rows.
 */
package org.fenvarel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import org.drarorex.fenvarel.player.service.PlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMenuFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private GridView menuGrid;
	private SimpleAdapter menuAdapter;

	/**
	 * Each row maps "main_row_title" and "main_row_img" to a label and a drawable id, matching the
	 * adapter's from-keys.
	 */
	final ArrayList menuItems = new ArrayList();

	static MainMenuFragment newInstance() {
		return new MainMenuFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter keeps this list, so rows that buildMenu adds later appear after
		// notifyDataSetChanged.
		this.menuAdapter = new SimpleAdapter(Main_pager0.currentActivity, this.menuItems,
				R.layout.main_list_item0, new String[] { "main_row_title",
						"main_row_img" }, new int[] { R.id.main_row_title0,
						R.id.main_row_img0 });
		this.menuGrid.setAdapter(this.menuAdapter);

		this.menuGrid.setOnItemClickListener(this);
		PlayerService.bindService(Main_pager0.currentActivity, null);
		this.buildMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set first, because the adapter, intents and toasts in this class all use this static
		// activity.
		Main_pager0.currentActivity = this.getActivity();
		Main_pager0.initialize();
		View root = inflater.inflate(R.layout.main_pager0, container, false);
		this.menuGrid = (GridView) root.findViewById(R.id.mgrid);
		// Always hides the keyboard when this window gains focus.
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return root;
	}

	private void openMarket() {
		Uri marketUri = Uri.parse("market://details?id="
				+ Main_pager0.currentActivity.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		PackageManager manager = this.getActivity().getPackageManager();
		List activities = manager.queryIntentActivities(marketIntent, 0);

		boolean isIntentSafe = activities.size() > 0 ? true : false;

		if (isIntentSafe) {
			startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
		} else {
			Toast.makeText(Main_pager0.currentActivity, "Could not connect the Play",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends six rows in display order; position 0 is SEARCH and position 5 is SETTING, which
	 * onItemClick relies on.
	 */
	private void buildMenu() {
		new HashMap();
		HashMap row = new HashMap();
		row.put("main_row_title", "SEARCH");
		row.put("main_row_img", R.drawable.smd_mainpager_imagbutton_search);
		this.menuItems.add(row);

		HashMap row1 = new HashMap();
		row1.put("main_row_title", "RATE");
		row1.put("main_row_img", R.drawable.smd_mainpager_imagbutton_rate);
		this.menuItems.add(row1);

		HashMap row2 = new HashMap();
		row2.put("main_row_title", "LOCAL");
		row2.put("main_row_img", R.drawable.smd_mainpager_imagbutton_library);
		this.menuItems.add(row2);

		HashMap row3 = new HashMap();
		row3.put("main_row_title", "SHARE");
		row3.put("main_row_img", R.drawable.smd_mainpager_imagbutton_share);
		this.menuItems.add(row3);

		HashMap row4 = new HashMap();
		row4.put("main_row_title", "CHART");
		row4.put("main_row_img", R.drawable.smd_mainpager_imagbutton_chart);
		this.menuItems.add(row4);

		HashMap row5 = new HashMap();
		row5.put("main_row_title", "SETTING");
		row5.put("main_row_img", R.drawable.smd_mainpager_imagbutton_setting);
		this.menuItems.add(row5);

		this.menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Guards against positions beyond the built rows; for example, before buildMenu runs the
		// list is empty and every tap is ignored.
		if (position < this.menuItems.size()) {
			switch (position) {
			case 0:
				startActivity(new Intent(Main_pager0.currentActivity, SearchresultActivity0.class));
				break;
			case 1:
				this.openMarket();
				break;
			case 2:
				startActivity(new Intent(Main_pager0.currentActivity, LibraryPager1.class));
				break;
			// Sharing builds a text ending with a store link for this package and hands it to
			// Browser.sendString, which offers the platform's send chooser.
			case 3:
				String shareText = "The app of "
						+ this.getString(R.string.app_name)
						+ " provides millions of songs for you to enjoy online listening with brilliant sound quality or download for free.Therefore I highly recommend it to you, sincerely hope you will love it. http://market.android.com/details?id="
						+ Main_pager0.currentActivity.getPackageName();
				Browser.sendString(Main_pager0.currentActivity, shareText);
				break;
			case 4:
				startActivity(new Intent(Main_pager0.currentActivity, ChartsActivity.class));
				break;
			case 5:
				startActivity(new Intent(Main_pager0.currentActivity, SettingPager.class));
			}
		}
	}
}
