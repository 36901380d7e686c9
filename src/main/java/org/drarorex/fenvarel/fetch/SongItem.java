/*
 * Mutable holder for one song; the search fills only name and artist.
 */
package org.drarorex.fenvarel.fetch;

public class SongItem{
	
		public String songName;
		public String artist;
		public String album;
		public String url;
		public String lyricUrl;
		public String albumUrl;
}
