package com.solratro.statusmaker.story.model;

import java.io.Serializable;

/** One size of a post image; the last of a list is the largest. */
public class DisplayResource implements Serializable {
    private String src;

    public String getSrc() {
        return src;
    }
}
