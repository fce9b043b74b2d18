package com.bellaren.shortly.model;

import java.util.ArrayList;

public class ImageAlbum {

    String title;

    ArrayList<String> images;

    /**
     * Leaves title and images null until the setters run, so getImages can return null.
     */
    public ImageAlbum(){

    }

    public ImageAlbum(String title, ArrayList<String> images) {
        this.title = title;
        this.images = images;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
