/*
 * Covers the launcher activity Main_pager0: its six-tile home grid, what tapping RATE, SHARE and
 * SETTING starts, and the exit dialog on the back key. Before each test the playback service is
 * created and registered as the answer to bindService, so the binding that happens during activity
 * setup reaches a real instance. Taps go through tap, which reads the next activity the home
 * screen asked to start. Both back-key tests share backDialog, which checks that the dialog is
 * showing and the activity is still alive before either button is pressed.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The launcher and the jobs of its home grid. */
@RunWith(RobolectricTestRunner.class)
public class MainPager0Test {

	private Main_pager0 home;
	private GridView grid;

	@Before
	public void start() {
		// Registering the binder gives the activity's bindService call this service; idling the
		// looper afterward lets callbacks queued during setup run before any test starts.
		StreamingMediaPlaybackService player = Robolectric.setupService(StreamingMediaPlaybackService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), StreamingMediaPlaybackService.class), player.onBind(new Intent()));
		ActivityController<Main_pager0> c = Robolectric.buildActivity(Main_pager0.class).setup();
		ShadowLooper.idleMainLooper();
		home = c.get();
		grid = (GridView) home.findViewById(R.id.mgrid);
	}

	/**
	 * Returns null when the tap started no activity, and rateWithoutMarketShowsToast relies on
	 * that.
	 */
	private Intent tap(int position) {
		grid.performItemClick(null, position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void launcherShowsSixTiles() {
		// Checks that the first launcher entry declared for this package is Main_pager0.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(home.getPackageName());
		assertEquals(Main_pager0.class.getName(),
				home.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
		String[] labels = { "SEARCH", "RATE", "LOCAL", "SHARE", "CHART", "SETTING" };
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++)
			assertEquals(labels[i], ((Map) grid.getAdapter().getItem(i)).get("main_row_title"));
		// The grid creates no child views until it is measured and laid out, so getChildAt would
		// have nothing to return.
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		assertEquals("RATE", ((TextView) grid.getChildAt(1).findViewById(R.id.main_row_title0)).getText());
		assertTrue(home.getApplication() instanceof AllStore);
	}

	@Test
	public void rateWithoutMarketShowsToast() {
		// No activity is registered for the market link here, so nothing starts and a toast is
		// shown in its place.
		assertNull(tap(1));
		assertEquals("Could not connect the Play", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensMarket() {
		Uri market = Uri.parse("market://details?id=" + home.getPackageName());
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		// A resolver entry for this exact view intent makes the market link resolvable, so the tap
		// starts it.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
		Intent started = tap(1);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(market, started.getData());
	}

	@Test
	public void shareSendsText() {
		// Position 3 is SHARE; the chooser carries the real send intent as its EXTRA_INTENT.
		Intent chooser = tap(3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("The app of " + home.getString(R.string.app_name)));
		assertTrue(text, text.endsWith("http://market.android.com/details?id=org.fenvarel"));
	}

	@Test
	public void settingOpensSettingPager() {
		// Position 5 is SETTING.
		assertEquals(SettingPager.class.getName(), tap(5).getComponent().getClassName());
	}

	private AlertDialog backDialog() {
		// onKeyDown must report the back key as handled and leave the activity running until a
		// button is chosen.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Do you want to exit?", shadowOf(dialog).getMessage());
		assertFalse(home.isFinishing());
		return dialog;
	}

	@Test
	public void minimizeOnlyFinishes() {
		// The negative button only finishes the activity; the setting preferences are not written.
		backDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
		assertFalse(home.getSharedPreferences("setting", 0).contains("set_fliter_duration"));
	}

	@Test
	public void exitSavesAndEndsTheProcess() {
		AlertDialog dialog = backDialog();
		assertEquals("exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// A real System.exit would end the test JVM, so this manager turns checkExit into an
		// exception that carries the status, and lets every other permission check pass. The
		// previous manager is put back in finally so that later tests run unchanged.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// Reaching this line means the positive button never asked to exit.
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		// Besides exiting, the positive button writes the setting preferences and stops the
		// playback service.
		assertTrue(home.getSharedPreferences("setting", 0).contains("set_fliter_duration"));
		assertEquals("org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService",
				shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void tabPagerStartsAndBackWaitsForTheConfirmDialog() {
		// Main_TabPager has its own back handling; its positive button also finishes it.
		Main_TabPager pager = Robolectric.buildActivity(Main_TabPager.class).setup().get();
		assertTrue(pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(pager.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pager.isFinishing());
	}
}
