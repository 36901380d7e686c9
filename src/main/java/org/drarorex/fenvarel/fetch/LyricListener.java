package org.drarorex.fenvarel.fetch;

/**
 * Called on the main thread. onLyricStart runs before the fetch, and onLyric runs after it with the
 * text or null.
 */
public interface LyricListener {
	public void onLyricStart();
	public void onLyric(String res);
}
