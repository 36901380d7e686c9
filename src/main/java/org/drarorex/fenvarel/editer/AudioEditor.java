/*
 * Finds the layer III frames of an audio file and copies chosen runs of them to a new file. load
 * skips any ID3v2 tag and then walks the file. At each spot frameLength checks the 4-byte header
 * and sizes the frame, and addFrame appends its offset and length to two parallel, growing arrays.
 * The scan then jumps a whole frame on a hit or moves one byte on a miss. writeFile later reopens
 * the same file and copies frames using those recorded offsets.
 */
package org.drarorex.fenvarel.editer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The MPEG audio layer III frames of a file (after any ID3v2 tag), which can be written out as a
 * run of whole frames.
 */
public class AudioEditor {
	/**
	 * Kbit/s by bitrate index. The first table serves version 3 and the second serves versions 2
	 * and 0. Entry 0 is never read because frameLength rejects index 0, and index 15 is rejected
	 * before it could run past the end.
	 */
	private static final int[] MPEG1_BITRATES = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MPEG2_BITRATES = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };

	private final File file;
	private int[] frameOffsets = new int[1024];
	private int[] frameLengths = new int[1024];
	private int numFrames;
	private int sampleRate;
	private int samplesPerFrame;

	private AudioEditor(File file) {
		this.file = file;
	}

	/**
	 * Reads the frame headers of the file at path. Returns null when the listener stops it, and
	 * throws an IOException for a file without MP3 frames.
	 */
	public static AudioEditor load(String path, ProgressListener listener) throws IOException {
		AudioEditor editor = new AudioEditor(new File(path));
		RandomAccessFile in = new RandomAccessFile(path, "r");
		try {
			long length = in.length();
			byte[] header = new byte[10];
			long pos = 0;
			if (length >= 10) {
				in.readFully(header);
				// The tag size is four synchsafe bytes of 7 bits each and does not count the
				// 10-byte tag header. Example: bytes 00 00 02 01 give 2*128 + 1 = 257, so the scan
				// starts at byte 267.
				if (header[0] == 'I' && header[1] == 'D' && header[2] == '3')
					pos = 10 + ((header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f));
			}
			while (pos + 4 <= length) {
				in.seek(pos);
				in.readFully(header, 0, 4);
				int frameLength = editor.frameLength(header);
				// This also rejects a frame that would run past the end of the file, so a
				// truncated last frame is dropped.
				if (frameLength <= 0 || pos + frameLength > length) {
					// not a frame here: look for the next frame sync
					pos++;
					continue;
				}
				editor.addFrame((int) pos, frameLength);
				pos += frameLength;
				// Progress is the fraction of bytes passed. Returning false ends the scan with
				// null, and the finally block still closes the file.
				if (listener != null && !listener.onProgress((double) pos / length))
					return null;
			}
		} finally {
			in.close();
		}
		if (editor.numFrames == 0)
			throw new IOException("No MP3 frames in " + path);
		// Trims both arrays so their lengths equal the frame count.
		editor.frameOffsets = Arrays.copyOf(editor.frameOffsets, editor.numFrames);
		editor.frameLengths = Arrays.copyOf(editor.frameLengths, editor.numFrames);
		return editor;
	}

	/** Writes numFrames frames from startFrame on to outFile. */
	public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = new FileOutputStream(outFile);
		try {
			byte[] buffer = new byte[2048];
			// The parameter numFrames hides the field. startFrame + numFrames must not exceed
			// getNumFrames, or the array lookup throws.
			for (int i = startFrame; i < startFrame + numFrames; i++) {
				in.seek(frameOffsets[i]);
				in.readFully(buffer, 0, frameLengths[i]);
				out.write(buffer, 0, frameLengths[i]);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public int getNumFrames() {
		return numFrames;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	/** The length of the layer III frame whose header this is, or 0 if it is none. */
	private int frameLength(byte[] header) {
		int version = header[1] >> 3 & 3; // 3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5
		int bitrateIndex = header[2] >> 4 & 15;
		int rateIndex = header[2] >> 2 & 3;
		// Rejects a header that lacks the 11 sync bits, has the reserved version value 1, has a
		// layer other than III (bits 01), uses bitrate index 0 or 15, or uses the reserved rate
		// index 3.
		if ((header[0] & 0xff) != 0xff || (header[1] & 0xe0) != 0xe0 || version == 1 || (header[1] >> 1 & 3) != 1
				|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3)
			return 0;
		int bitrate = (version == 3 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
		// Example: rate index 0 gives 44100 Hz in MPEG-1, 22050 in MPEG-2 (shift 1) and 11025 in
		// MPEG-2.5 (shift 2). Both fields keep the values of the last header that passed the
		// checks.
		sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		samplesPerFrame = version == 3 ? 1152 : 576;
		// Example: MPEG-1 at 128 kbit/s and 44100 Hz with no padding gives 144 * 128000 / 44100 =
		// 417 bytes, and the padding bit adds one. The largest possible result is 1441, which fits
		// writeFile's 2048-byte buffer.
		return (version == 3 ? 144 : 72) * bitrate / sampleRate + (header[2] >> 1 & 1);
	}

	private void addFrame(int offset, int length) {
		// Capacity starts at 1024 and doubles each time it fills.
		if (numFrames == frameOffsets.length) {
			frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
			frameLengths = Arrays.copyOf(frameLengths, numFrames * 2);
		}
		frameOffsets[numFrames] = offset;
		frameLengths[numFrames++] = length;
	}
}
