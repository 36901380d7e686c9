/*
 * Names the content uri and the columns of the per-segment child table. A segment is finished once
 * curpos is past endpos: startpos 0 and endpos 99999 are done at curpos 100000.
 */
package org.fenvarel.downloading;

import android.net.Uri;

/**
 * The mdqchild table: one row per byte-range segment of a download.
 */
public class DownloadChildColumns {
	public static final Uri contentUri = Uri.parse("content://org.drarorex.fenvarel.mdq/mdqchild");

	public static final String keyColumn = "_id";
	/** _id of the parent mdq row. */
	public static final String idColumn = "mid";
	/** Index of the segment, 0 .. count - 1. */
	public static final String segmentColumn = "segment";
	/** First byte of the segment. */
	public static final String rangeStartColumn = "startpos";
	public static final String flagsColumn = "flags";
	/** Next byte to write; progress is rangeEnd - rangeStart. */
	public static final String rangeEndColumn = "curpos";
	public static final String statusColumn = "status";
	/** Last byte of the segment, inclusive. */
	public static final String lastByteColumn = "endpos";
}
