package com.solratro.statusmaker.story.model;

/** One child of a multi-item post. */
public class Edge {
    private Node node;

    public Node getNode() {
        return node;
    }
}
