package com.solratro.statusmaker.story.model.story;

import java.util.List;

/** One story: media type 1 is a photo, 2 a video; the first version of each list is used. */
public class ItemModel {
    private String id;
    private int media_type;
    private List<Version> video_versions;
    private ImageVersions image_versions2;

    public String getId() {
        return id;
    }

    public int getMedia_type() {
        return media_type;
    }

    public List<Version> getVideo_versions() {
        return video_versions;
    }

    public ImageVersions getImage_versions2() {
        return image_versions2;
    }

    public static class ImageVersions {
        private List<Version> candidates;

        public List<Version> getCandidates() {
            return candidates;
        }
    }

    public static class Version {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
