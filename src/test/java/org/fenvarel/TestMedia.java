/*
 * Writes MP3 files made of one silent frame repeated, then optionally adds an ID3v2.4 or ID3v1 tag
 * with jaudiotagger. Call mp3 first: the tag methods read the file back as an MP3File, swap in a
 * fresh tag and save it in place.
 */
package org.fenvarel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

/**
 * Test helper shared by the team: MP3 files made of real MPEG-1 Layer III frames (128 kbps,
 * 44.1 kHz, silence), optionally tagged with jaudiotagger.
 */
public final class TestMedia {

	/** Bytes of one frame. */
	public static final int FRAME = 417;
	/** Frames of a 540 KB file, over the scan's 500 KB limit. */
	public static final int BIG = 1300;

	static {
		// Keeps jaudiotagger's logger to SEVERE messages so reading and saving these files does
		// not flood test output.
		Logger.getLogger("org.jaudiotagger").setLevel(Level.SEVERE);
	}

	private TestMedia() {
	}

	/** Writes frames frames of silence to file (parent folders made) and returns it. */
	public static File mp3(File file, int frames) throws IOException {
		// The file needs a parent path; getParentFile returns null otherwise and this line throws.
		file.getParentFile().mkdirs();
		// Only the four header bytes below are set and the rest stays zero, so all frames are
		// identical and the length is exactly frames × FRAME, e.g. BIG gives 1300 × 417 = 542100
		// bytes.
		byte[] frame = new byte[FRAME];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0x64;
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < frames; i++)
				out.write(frame);
		}
		return file;
	}

	/** Gives file an ID3v2.4 tag; a null value leaves that field out. */
	public static File tagV2(File file, String title, String artist, String album, String genre) throws Exception {
		MP3File mp3 = (MP3File) AudioFileIO.read(file);
		ID3v24Tag tag = new ID3v24Tag();
		set(tag, FieldKey.TITLE, title);
		set(tag, FieldKey.ARTIST, artist);
		set(tag, FieldKey.ALBUM, album);
		set(tag, FieldKey.GENRE, genre);
		mp3.setID3v2Tag(tag);
		// Writes the new tag into the file on disk, in place of any ID3v2 tag it had.
		mp3.save();
		return file;
	}

	/** Gives file an ID3v1 tag; genre must be an ID3v1 genre name such as "Rock". */
	public static File tagV1(File file, String title, String artist, String album, String genre) throws Exception {
		MP3File mp3 = (MP3File) AudioFileIO.read(file);
		ID3v1Tag tag = new ID3v1Tag();
		set(tag, FieldKey.TITLE, title);
		set(tag, FieldKey.ARTIST, artist);
		set(tag, FieldKey.ALBUM, album);
		set(tag, FieldKey.GENRE, genre);
		mp3.setID3v1Tag(tag);
		mp3.save();
		return file;
	}

	/**
	 * A null value skips setField, so that field is absent from the new tag.
	 */
	private static void set(org.jaudiotagger.tag.Tag tag, FieldKey key, String value) throws Exception {
		if (value != null)
			tag.setField(key, value);
	}
}
