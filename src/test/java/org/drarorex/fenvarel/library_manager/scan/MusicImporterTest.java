/*
 * Robolectric tests that write MP3 files with TestMedia under the external storage root and run
 * MusicImporter on them. library reads the table back sorted by path and renders each row as
 * title|artist|album|genre. The file names start with 1, 2 and 3 so that the expected list has a
 * fixed order. One test covers which tag fields win and how a rescan updates a row and the count;
 * the other covers removeMissingFiles.
 */
package org.drarorex.fenvarel.library_manager.scan;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.fenvarel.TestMedia;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules the scans rest on: which tag wins, genre codes, rescans, removal of vanished files. */
@RunWith(RobolectricTestRunner.class)
public class MusicImporterTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final File root = Environment.getExternalStorageDirectory();

	private List<String> library() {
		Cursor c = resolver.query(LibraryUris.contentUri, null, null, null, "m_fpath");
		List<String> out = new ArrayList<String>();
		while (c.moveToNext())
			out.add(c.getString(c.getColumnIndexOrThrow("m_title")) + "|" + c.getString(c.getColumnIndexOrThrow("m_artist")) + "|"
					+ c.getString(c.getColumnIndexOrThrow("m_album")) + "|" + c.getString(c.getColumnIndexOrThrow("m_genres")));
		c.close();
		return out;
	}

	@Test
	public void tagPrecedenceAndRescan() throws Exception {
		File both = TestMedia.mp3(new File(root, "1both.mp3"), TestMedia.BIG);
		TestMedia.tagV1(both, "Old", "Old Artist", "Old Album", "Rock");
		TestMedia.tagV2(both, "New", null, "New Album", "(17)");
		File v1 = TestMedia.tagV1(TestMedia.mp3(new File(root, "2v1.mp3"), TestMedia.BIG), "Only One", null, "Album", "Blues");
		File bare = TestMedia.mp3(new File(root, "3Bare Song.mp3"), TestMedia.BIG);

		MusicImporter importer = new MusicImporter(RuntimeEnvironment.getApplication(), null);
		importer.importFile(both);
		importer.importFile(v1);
		importer.importFile(bare);
		// The v2 tag wins over v1 field by field, as New and New Album show. An artist missing
		// from v2 gives unknown rather than the v1 value. The v2 genre code (17) reads as rock,
		// and tag text is lower-cased. A file with no tag is titled by its file name as it stands.
		assertEquals(List.of("new|unknown|new album|rock", "only one|unknown|album|blues", "3Bare Song.mp3|unknown|unknown|unknown"),
				library());
		// count counts the imported files: three.
		assertEquals(3, importer.count);

		TestMedia.tagV2(bare, "Named", "Someone", "Later", "Pop");
		// Importing the file again after tagging it updates its row in place, still index 2 in
		// path order, and count stays 3, so a rescan adds no row.
		importer.importFile(bare);
		assertEquals("named|someone|later|pop", library().get(2));
		assertEquals(3, importer.count);
	}

	@Test
	public void removeMissingFilesDropsVanishedRows() throws Exception {
		File kept = TestMedia.mp3(new File(root, "kept.mp3"), 10);
		// Only kept.mp3 exists on disk; gone.mp3 gets a library row but no file.
		for (String path : new String[] { kept.getAbsolutePath(), new File(root, "gone.mp3").getAbsolutePath() }) {
			ContentValues cv = new ContentValues();
			cv.put("m_title", path);
			cv.put("m_fpath", path);
			resolver.insert(LibraryUris.contentUri, cv);
		}
		// The importer runs here on rows inserted directly, with no import done before it.
		new MusicImporter(RuntimeEnvironment.getApplication(), null).removeMissingFiles();
		Cursor c = resolver.query(LibraryUris.contentUri, new String[] { "m_fpath" }, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(kept.getAbsolutePath(), c.getString(0));
		c.close();
	}
}
