package org.drarorex.fenvarel.fetch;

public interface SearchListener {
	public void onSearchStart();
	public void onResult(boolean res);
	public void onSongFound(SongItem song);
}
