/*
 * Builds a real StreamingMediaPlaybackService under Robolectric and makes the application's
 * bindService answer with that service's own binder, so code that binds to the player reaches this
 * instance; call it before anything binds.
 */
package org.fenvarel;

import static org.robolectric.Shadows.shadowOf;

import org.drarorex.fenvarel.player.service.PlayerService;
import org.drarorex.fenvarel.player.service.StreamingMediaPlaybackService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

/** What the device would do for the tests: bindService reaches the real player service. */
public class TestHost {

	public static StreamingMediaPlaybackService bindRealService() {
		Application app = RuntimeEnvironment.getApplication();
		PlayerService.service = null; // bound again below; an earlier test's service is gone
		StreamingMediaPlaybackService service = Robolectric.buildService(StreamingMediaPlaybackService.class).create().get();
		// Maps the service's ComponentName to the binder its onBind returns, which any bind for
		// that component then receives.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, StreamingMediaPlaybackService.class), service.onBind(new Intent()));
		return service;
	}
}
