/*
 * Callbacks for a search: start, each song found, then pass or fail.
 */
package org.drarorex.fenvarel.fetch;

public interface SearchListener {
	public void onSearchStart();
	public void onResult(boolean failed);
	public void onSongFound(SongItem song);
}
