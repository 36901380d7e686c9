package org.drarorex.fenvarel.fetch;

/**
 * Called on the main thread. onStart2 runs before the fetch, and onLyric runs after it with the
 * text or null.
 */
public interface LyricListener {
	public void onStart2();
	public void onLyric(String res);
}
