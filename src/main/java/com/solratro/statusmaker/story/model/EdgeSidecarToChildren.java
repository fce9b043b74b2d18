package com.solratro.statusmaker.story.model;

import java.util.List;

/** The children of a multi-item post. */
public class EdgeSidecarToChildren {
    private List<Edge> edges;

    public List<Edge> getEdges() {
        return edges;
    }
}
