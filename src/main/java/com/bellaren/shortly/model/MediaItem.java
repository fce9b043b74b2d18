package com.bellaren.shortly.model;

import android.net.Uri;

/**
 * Holds a media file's path, Uri and name; reset does nothing.
 */
public class MediaItem {

    String path;
    Uri uri;
    String name;

    public void reset(String str){

    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    // Songs keep their title in path and their duration (ms) in name, as the song screens read them.
    public void setTitle(String title) {
        this.path = title;
    }

    public void setArtist(String artist) {
    }

    public void setDuration(String duration) {
        this.name = duration;
    }
}
