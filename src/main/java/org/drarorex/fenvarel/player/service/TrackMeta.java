/*
 * Serializable holder of a track's artist, title, album, url and path as public mutable fields,
 * all null until set. The setters and the two getters read and write those fields directly,
 * without any checks.
 */
package org.drarorex.fenvarel.player.service;

import java.io.Serializable;

public class TrackMeta implements Serializable {

    public String artist;
    public String title;
    public String album;
    public String url;
    public String path;

    public TrackMeta() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
