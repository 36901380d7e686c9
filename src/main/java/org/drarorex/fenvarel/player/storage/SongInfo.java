/*
 * Serializable description of a song: title, artist, album, local path and stream URL, plus
 * bitrate, duration, size and cached and online flags. The fields are private and reached through
 * plain accessors; bitrate, size, cached and online have setters only. A new instance has the
 * title "UNKNOWN", while the other strings are null and the numbers and flags are zero or false
 * until set.
 */
package org.drarorex.fenvarel.player.storage;

import java.io.Serializable;

/**
 * 歌曲详情
 *
 */
public class SongInfo implements Serializable {
    private String title = "UNKNOWN";
    private String artist;
    private String album;
    private String localPath;
    private String streamUrl;

    private int bitrate;
    private int duration;
    private boolean cached;
    private boolean online;
    private int size;

    public SongInfo() {
    }

    /**
     * Replaces the "UNKNOWN" default with the given title, even a null one; all other fields keep
     * their defaults.
     */
    public SongInfo(String title, String artist, String album) {
        super();
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    public void setStreamUrl(String url) {
        this.streamUrl = url;
    }

    public String getStreamUrl() {
        return this.streamUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

}
