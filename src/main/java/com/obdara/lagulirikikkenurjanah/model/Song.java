/*
 * Plain serializable value for one song: the id, title and URL are fixed at construction, and only
 * the path can change later.
 */
package com.obdara.lagulirikikkenurjanah.model;

import java.io.Serializable;

/**
 * One song of the server's list. It travels in intents and in the download service's broadcasts;
 * the path is set once the song is downloaded.
 */
public class Song implements Serializable {

    private Integer id;
    private String title;
    private String url;
    /**
     * Null until setPath is called; DownloadDatabase.addTrack stores it as it is.
     */
    private String path;

    public Song(Integer id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
