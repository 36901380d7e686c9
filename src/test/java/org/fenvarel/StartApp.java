/*
 * Starts the app as a launcher would, but inside Robolectric, with HTTP routed to a local
 * SiteServer. It lays the window out at a fixed 480 by 800 size, lists the home grid's tiles and
 * draws the window into a PNG. The launcher class is looked up through the package manager rather
 * than named in the test.
 */
package org.fenvarel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.fenvarel.stub.SiteServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The start: runs the launcher activity named in the manifest in Robolectric, the app's host here,
 * prints the labels of the home grid and saves a screenshot to target/start.png. The stand-in music sites run
 * on the catalogue folder given as -Dsites.catalogue (default: this folder), reached as the app's HTTP proxy.
 * Run with: mvn -q test -Dtest=StartApp [-Dsites.catalogue=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// start() returns the server itself, whose port is then read for the proxy setting.
		SiteServer sites = new SiteServer(new File(System.getProperty("sites.catalogue", "."))).start();
		// These java.net proxy properties send the app's HTTP requests to the local server; they
		// must be set before the activity starts any fetch.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.port()));
		System.out.println("Stand-in music sites on 127.0.0.1:" + sites.port());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first matching activity; an empty list throws here.
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// Bound before the activity is built, so the activity finds the service when it connects.
		TestHost.bindRealService();
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		ShadowLooper.idleMainLooper();
		View decor = activity.getWindow().getDecorView();
		// Exact 480 by 800 measure and layout make the grid create its tile views, and the drawing
		// matches the bitmap's size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		System.out.println("Started " + launcher.getName() + ": " + activity.getTitle());
		GridView grid = (GridView) activity.findViewById(R.id.mgrid);
		// Only tiles the grid has laid out as children are printed.
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println("  tile: " + ((TextView) grid.getChildAt(i).findViewById(R.id.main_row_title0)).getText());
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// A relative path, resolved against the working directory; the target folder must exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		sites.stop();
	}
}
