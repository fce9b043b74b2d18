/*
 * Gson maps the story graph JSON through nested classes: EdgesModel to NodeModel to NodeDataModel.
 * A NodeDataModel's attachments hold Media with its type name, HD playable URL and preview image.
 * Fields without @SerializedName must be named exactly as their JSON keys, underscores included,
 * so renaming them breaks parsing.
 */
package com.solratro.statusmaker.story.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Facebook story graph: a list of edges, each holding a node (a story bucket or a story). */
public class FBStoryModel {

    public static class EdgesModel {
        /**
         * Read by FBStoryDetailsActivity, which treats a null list as no stories.
         */
        @SerializedName("edges")
        private List<NodeModel> edgeModel;

        public List<NodeModel> getEdgeModel() {
            return edgeModel;
        }
    }

    public static class NodeModel {
        @SerializedName("node")
        private NodeDataModel nodeDataModel;

        public NodeDataModel getNodeDataModel() {
            return nodeDataModel;
        }
    }

    public static class NodeDataModel {
        private String id;
        /**
         * Owner data stays a raw JsonObject, so readers pick out its members by key.
         */
        private JsonObject story_bucket_owner;
        private JsonObject owner;
        @SerializedName("attachments")
        private List<Attachment> attachmentsList;

        public String getId() {
            return id;
        }

        public JsonObject getStory_bucket_owner() {
            return story_bucket_owner;
        }

        public JsonObject getOwner() {
            return owner;
        }

        public List<Attachment> getAttachmentsList() {
            return attachmentsList;
        }
    }

    public static class Attachment {
        @SerializedName("media")
        private Media mediaDataModel;

        public Media getMediaDataModel() {
            return mediaDataModel;
        }
    }

    public static class Media {
        /**
         * The double underscore is kept because the JSON key is spelled that way.
         */
        private String __typename;
        private String playable_url_quality_hd;
        private JsonObject previewImage;

        public String get__typename() {
            return __typename;
        }

        public String getPlayable_url_quality_hd() {
            return playable_url_quality_hd;
        }

        public JsonObject getPreviewImage() {
            return previewImage;
        }
    }
}
