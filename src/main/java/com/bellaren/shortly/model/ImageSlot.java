package com.bellaren.shortly.model;

/**
 * One slot in the slot list; label is used as the image source when the slot is shown.
 */
public class ImageSlot {

    String label;

    int index;

    int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
