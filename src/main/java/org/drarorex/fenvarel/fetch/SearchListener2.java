/*
 * Callbacks a song search reports through: start, each song found, then end with a failure flag.
 */
package org.drarorex.fenvarel.fetch;

public interface SearchListener2 {
    public void onSearchStart();
    public void onSongFound(SongItem si);
    public void onSearchEnd(boolean failed);
}
