/*
 * Drives the folder picker from launch to a saved download path: it opens at the external storage
 * root, steps into Music by clicking that row, creates Songs through the new-folder dialog, then
 * presses OK. The last checks link the picker to PathUtils: the preference holds the path relative
 * to the storage root, and getDownloadPath rebuilds the absolute path from it.
 */
package org.fenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.drarorex.fenvarel.library_manager.folderchooser.FileItem;
import org.drarorex.fenvarel.player.storage.PathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Choosing the download folder: browse, make a folder, OK saves "path" for PathUtils. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	@Test
	public void okSavesTheChosenFolderAsDownloadPath() {
		File root = Environment.getExternalStorageDirectory();
		// Music must exist before setup so that the first listing already has a row for it.
		new File(root, "Music").mkdirs();
		MainActivity1 picker = Robolectric.buildActivity(MainActivity1.class).setup().get();
		ListView list = picker.getListView();
		// The header shows a directory with a trailing slash, and the later path check expects the
		// same form.
		assertEquals(root.getAbsolutePath() + "/", ((TextView) picker.findViewById(R.id.textPath)).getText().toString());

		// Rows are found by file name, not by an assumed order; music stays -1 only if no row is
		// named Music.
		int music = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if ("Music".equals(((FileItem) list.getAdapter().getItem(i)).file.getName()))
				music = i;
		list.performItemClick(null, music, music);

		picker.findViewById(R.id.bt_new_folder).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Songs");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work posted by the dialog button before the new directory and the header are
		// checked.
		ShadowLooper.idleMainLooper();
		File songs = new File(root, "Music/Songs");
		assertTrue(songs.isDirectory());
		assertEquals(songs.getAbsolutePath() + "/", ((TextView) picker.findViewById(R.id.textPath)).getText().toString());

		picker.findViewById(R.id.bt_ok).performClick();
		assertTrue(picker.isFinishing());
		assertEquals("/Music/Songs", PreferenceManager.getDefaultSharedPreferences(picker).getString("path", null));
		assertEquals(songs.getAbsolutePath(), PathUtils.getDownloadPath(picker));
	}
}
