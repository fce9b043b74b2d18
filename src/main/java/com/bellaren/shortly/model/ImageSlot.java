package com.bellaren.shortly.model;

/**
 * Holds one image slot: a label that ReplaceImageAdapter loads as an image source, plus a width
 * and height. Fields stay null or 0 until the setters run.
 */
public class ImageSlot {

    String label;

    int width;

    int height;

    public int getHeight() {
        return height;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
