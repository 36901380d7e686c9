/*
 * Drives the ringtone cutter end to end under Robolectric. A fake media provider records the rows
 * it is given, and song() writes a 100-frame MP3 whose frames are numbered in their last byte and
 * tells the media player shim that it lasts 2612 ms. The editor is then started on that file,
 * either by open() or through the song list's menu. cut() types a start and end in seconds, saves
 * with one item of the save-type dialog and waits for the save thread. The tests then compare the
 * written file with the matching frame slice of the source and check where the result was
 * registered.
 */
package org.fenvarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ringtone cutter as the song menus' "edit" item opens it. */
@RunWith(RobolectricTestRunner.class)
public class RingdroidEditActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ContentValues> media = new ArrayList<ContentValues>();

	/** The media store of the app's era, which takes the file's path (_data) on insert. */
	@Before
	public void mediaStore() {
		// Only insert does anything; the other operations return null or 0.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Uri insert(Uri uri, ContentValues values) {
				media.add(values);
				// Appends the 1-based row count, so the first save gets id 1 and the expected
				// setting values end in "/1".
				return ContentUris.withAppendedId(uri, media.size());
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
		});
	}

	/** A song of 100 frames whose last byte is the frame's number. */
	private File song() throws Exception {
		// Numbering each frame's last byte means a cut that starts or ends one frame off yields
		// different bytes, so the slice comparison catches it.
		File file = TestMedia.mp3(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 100);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			for (int i = 0; i < 100; i++) {
				out.seek((i + 1) * TestMedia.FRAME - 1);
				out.write(i);
			}
		}
		// 2612 ms over 100 frames gives 26.12 ms per frame, which is how frame counts map to the
		// seconds shown in the editor and in output file names.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2612, 0));
		return file;
	}

	private RingdroidEditActivity open(File file) {
		// The edit intent carries the plain file path as its data.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file + "")).setClass(app, RingdroidEditActivity.class);
		RingdroidEditActivity activity = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
		// Runs the work queued during startup before the caller inspects the editor.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Types start and end, saves as type, and waits for the save thread. */
	private void cut(RingdroidEditActivity activity, String start, String end, int type) throws Exception {
		((EditText) activity.findViewById(R.id.starttext)).setText(start);
		((EditText) activity.findViewById(R.id.endtext)).setText(end);
		// Save opens a dialog whose item index picks the sound type: these tests use 0 for
		// ringtone, 1 for notification and 3 for a contact.
		activity.findViewById(R.id.cut_save).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		// Polls for up to 5 s (500 rounds of 10 ms) while the progress dialog is up, idling the
		// main looper so results the save thread posts there are handled.
		for (int i = 0; i < 500 && activity.progressDialog.isShowing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a TextSyncRunnable round
	}

	private static byte[] frames(byte[] all, int from, int to) {
		// Frame n occupies bytes n*FRAME up to (n+1)*FRAME, so this slice covers frames from to
		// to-1.
		return Arrays.copyOfRange(all, from * TestMedia.FRAME, to * TestMedia.FRAME);
	}

	@Test
	public void cutOfFrames10To50IsSavedAndSetAsRingtone() throws Exception {
		File song = song();
		ContentValues row = new ContentValues();
		row.put("m_title", "song");
		row.put("m_fpath", song.getPath());
		// The song has to be in the library first so the song list has a row whose menu can open
		// the editor.
		app.getContentResolver().insert(LibraryUris.songUri, row);
		SongsPager songs = Robolectric.buildActivity(SongsPager.class).setup().get();
		ListView list = ((ListFragment) songs.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).getListView();
		// The list fills asynchronously; this waits up to about 5 s for the single row.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // Cut
		// Starts the editor with exactly the intent the menu item sent.
		RingdroidEditActivity activity = Robolectric.buildActivity(RingdroidEditActivity.class,
				shadowOf(songs).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		// Start defaults to the beginning and end to the full 2612 ms, shown to two decimals.
		assertEquals("0.00", ((EditText) activity.findViewById(R.id.starttext)).getText().toString());
		assertEquals("2.61", ((EditText) activity.findViewById(R.id.endtext)).getText().toString());

		// Frame 10 is 0.2612 s and frame 50 is 1.306 s, shown as 0.26 and 1.31, which also name
		// the output file; type 0 saves it as the ringtone.
		cut(activity, activity.formatPosition(10).toString(), activity.formatPosition(50).toString(), 0);
		File out = new File(song.getParentFile(), "song 0.26-1.31.mp3");
		assertArrayEquals(frames(Files.readAllBytes(song.toPath()), 10, 50), Files.readAllBytes(out.toPath()));
		// The media row stores the output path and the ringtone flag, and the system ringtone
		// points at that inserted row.
		assertEquals(out.getPath(), media.get(0).getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(media.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(out.getPath()) + "/1",
				Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void rangePastTheEndStopsAtTheLastFrame() throws Exception {
		File song = song();
		RingdroidEditActivity activity = open(song);
		// Start 2 s rounds to frame 77 (77 × 26.12 ms ≈ 2.01 s) and the 99 s end is clamped to
		// frame 100. The cut therefore holds frames 77 to 99, and the end field is rewritten to
		// 2.61. Type 1 sets the notification sound.
		cut(activity, "2", "99", 1);
		File out = new File(song.getParentFile(), "song 2.01-2.61.mp3");
		assertArrayEquals(frames(Files.readAllBytes(song.toPath()), 77, 100), Files.readAllBytes(out.toPath()));
		assertEquals("2.61", ((EditText) activity.findViewById(R.id.endtext)).getText().toString());
		assertEquals(MediaStore.Audio.Media.getContentUriForPath(out.getPath()) + "/1",
				Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
	}

	@Test
	public void cutForAContactGoesToThePickedContact() throws Exception {
		final List<Uri> updated = new ArrayList<Uri>();
		final List<ContentValues> values = new ArrayList<ContentValues>();
		// Both rows carry four values, so the picker's query must ask for exactly four columns;
		// the row with id 9 is the one clicked below.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] { 4, "Ann", null, 1 });
				c.addRow(new Object[] { 9, "Bob", "content://media/x", 0 });
				return c;
			}

			public int update(Uri uri, ContentValues v, String selection, String[] args) {
				updated.add(uri);
				values.add(v);
				return 1;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
		});
		RingdroidEditActivity activity = open(song());
		// Type 3 starts the contact picker with the saved sound's uri as its data instead of
		// changing a system setting.
		cut(activity, "0", "1", 3);
		Intent choose = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseContactActivity.class.getName(), choose.getComponent().getClassName());
		ChooseContactActivity contacts = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();
		// Position 1 with id 9 is the second row; the update must target that contact's uri and
		// set its custom ringtone to the uri the picker was started with.
		contacts.getListView().performItemClick(null, 1, 9);
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/9", updated.get(0).toString());
		assertEquals(choose.getData().toString(), values.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void fileThatIsNoMp3ShowsAnErrorThatClosesTheEditor() throws Exception {
		File text = new File(Environment.getExternalStorageDirectory(), "notes.mp3");
		Files.write(text.toPath(), "not audio".getBytes());
		// The text content cannot be read as MP3 frames; the player shim is still given a length
		// for the path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(text.getPath()), new ShadowMediaPlayer.MediaInfo(1, 0));
		RingdroidEditActivity activity = open(text);
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.read_error), shadowOf(error).getMessage().toString());
		// Confirming the error dialog must finish the editor.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
