package org.drarorex.fenvarel.fetch;

public interface SearchListener {
	public void onStart();
	public void onResult(boolean res);
	public void onSongFound(SongItem song);
}
