package org.fenvarel;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

/**
 * Saves the chosen folder under "path" and closes the scan screen.
 */
class SavePathScanListener  implements View.OnClickListener {
	final MainActivity1_scan activity;
	
	SavePathScanListener(MainActivity1_scan activity){
		this.activity = activity;
	}

	public void onClick(View v) {
		final String path = activity.getSelectedPath();

		// "deny" from getSelectedPath means the folder cannot be used. The screen then stays open.
		if ("deny".equals(path)) {
			Toast.makeText(activity, "Permission deny", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor sfe = sp.edit();
			// PathUtils appends this setting to the storage root, so a folder below it is saved
			// relative to that root.
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			sfe.putString("path", path.startsWith(root) ? path.substring(root.length()) : path);
			// commit writes synchronously before the activity finishes.
			sfe.commit();
			activity.finish();
		}
		
	}
}
