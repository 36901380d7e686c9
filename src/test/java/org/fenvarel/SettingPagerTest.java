/*
 * Drives the settings activity under Robolectric and checks that each preference reaches the code
 * that reads it. List values feed SearchState and the shared PlaylistStore, the folder entry
 * starts the picker activity, and the cache entry's dialog deletes files and stores the state of
 * its checkboxes. Each test gets a fresh activity from start(). click() reaches a preference
 * through the list view, so the activity's own click handling runs instead of the test calling
 * listeners directly.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.search.SearchState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The settings screen that the home grid's SETTING tile opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagerTest {

	/**
	 * Settings activity, built again before every test.
	 */
	private SettingPager settings;

	@Before
	public void start() {
		// setup() runs create, start and resume, and idling the main looper runs posted work, so
		// preferences are bound before a test reads them.
		settings = Robolectric.buildActivity(SettingPager.class).setup().get();
		ShadowLooper.idleMainLooper();
	}

	/** The store is a process-wide singleton: leave its filter as the other tests find it. */
	@After
	public void restore() {
		PlaylistStore.getInstance().setFilterDuration("0");
	}

	/**
	 * Finds the row whose adapter item is this very Preference object (identity, not equality) and
	 * clicks it; an unknown key clicks nothing, and the test then fails on its own assertion.
	 */
	private void click(String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		Preference pref = settings.findPreference(key);
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == pref)
				list.performItemClick(null, i, adapter.getItemId(i));
		// Runs the dialogs and activity starts that the click posted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void engineAndTimeFilterReachTheirReaders() {
		ListPreference engine = (ListPreference) settings.findPreference("engine");
		// Each list value is one above the engine type it yields: "1" gives 0 and "2" gives 1.
		engine.setValue("1");
		assertEquals(0, SearchState.engineType);
		engine.setValue("2");
		assertEquals(1, SearchState.engineType);

		((ListPreference) settings.findPreference("timefilter")).setValue("30000");
		assertEquals("30000", PlaylistStore.getInstance().getFilterDuration());
		// the home screen, created again, keeps the filter that the settings show
		TestHost.bindRealService();
		// Building the home screen again checks that its startup keeps the filter the settings
		// wrote rather than resetting it.
		Robolectric.buildActivity(Main_pager0.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals("30000", PlaylistStore.getInstance().getFilterDuration());
		// The "?" fallback means the check passes only when "threadnum" is really stored, not
		// merely shown as a default.
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString("threadnum", "?"));
	}

	@Test
	public void downloadFolderOpensPicker() {
		click("path");
		// The intent the click started; it is null if the click started no activity, and the next
		// line then throws.
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainActivity1.class.getName(), picker.getComponent().getClassName());
	}

	@Test
	public void cacheDialogClearsTheCache() throws Exception {
		File cached = new File(settings.getCacheDir(), "song.tmp");
		// A file in the cache folder makes the clearing observable.
		cached.createNewFile();
		click("cache");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.chek2)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(cached.exists());
		assertEquals("false,true", PreferenceManager.getDefaultSharedPreferences(settings).getString("cache", null));
	}
}
