/*
 * Both lists are handed out as live references. setSelectedFolders keeps the caller's own list
 * rather than a copy, and getAlbums returns the field itself, so a change made by any holder is
 * seen by all.
 */
package org.fenvarel;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object. It carries the folders chosen in MainActivity over to the scan, and an
 * application-wide album list that the scan screen clears when it stops.
 */
public class AllStore extends Application {

	private ArrayList musicFolders = new ArrayList();
	private List albums = new ArrayList();

	public List getAlbums() {
		return albums;
	}

	/**
	 * The folders (File objects) that a folder scan walks; getMusicFolders returns the same list.
	 */
	public void setSelectedFolders(ArrayList folders) {
		musicFolders = folders;
	}

	public ArrayList getMusicFolders() {
		return musicFolders;
	}
}
