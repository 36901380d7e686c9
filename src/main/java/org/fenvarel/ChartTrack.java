/*
 * One row of the popular list, made for each search result; title and artist start as empty
 * strings.
 */
package org.fenvarel;

/**
 * Chart track object.
 * 
 */
public class ChartTrack {
	
	final PopularFragment owner;
	public ChartTrack(PopularFragment owner){
		this.owner = owner;
		this.title = "";
		this.artist = "";
	}

	public String title;

	public String artist;

}
