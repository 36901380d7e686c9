/*
 * Holds a popular track's title and artist, both starting as empty strings, with a link to its
 * fragment.
 */
package org.fenvarel;

public class TopTrack
{
	final PopularFragment2 owner;
	public String title;
    public String artist;

    public TopTrack(PopularFragment2 owner)
    {
    	this.owner = owner;
        this.title = "";
        this.artist = "";
    }
}
