package com.solratro.statusmaker.story.model;

/** A post or reel answer: {"graphql":{"shortcode_media":{...}}}. */
public class ResponseModel {
    private Graphql graphql;

    public Graphql getGraphql() {
        return graphql;
    }

    public static class Graphql {
        private ShortcodeMedia shortcode_media;

        public ShortcodeMedia getShortcode_media() {
            return shortcode_media;
        }
    }

    /** The post itself; a multi-item post also lists its children. */
    public static class ShortcodeMedia extends Node {
        private EdgeSidecarToChildren edge_sidecar_to_children;

        public EdgeSidecarToChildren getEdge_sidecar_to_children() {
            return edge_sidecar_to_children;
        }
    }
}
