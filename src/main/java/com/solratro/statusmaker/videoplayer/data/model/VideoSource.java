package com.solratro.statusmaker.videoplayer.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A playlist for the player screen: the videos and the index to start with.
 */
public class VideoSource implements Serializable {
    private final List<SingleVideo> videos;
    private final int selectedSourceIndex;

    public VideoSource(List<SingleVideo> videos, int selectedSourceIndex) {
        this.videos = videos;
        this.selectedSourceIndex = selectedSourceIndex;
    }

    public List<SingleVideo> getVideos() {
        return videos;
    }

    public int getSelectedSourceIndex() {
        return selectedSourceIndex;
    }

    /**
     * A file path or URL, an optional subtitle URL and the position in ms to start from.
     */
    public static class SingleVideo implements Serializable {
        private final String url;
        private final String subtitleUrl;
        private final long watchedLength;

        public SingleVideo(String url, String subtitleUrl, long watchedLength) {
            this.url = url;
            this.subtitleUrl = subtitleUrl;
            this.watchedLength = watchedLength;
        }

        public String getUrl() {
            return url;
        }

        public long getWatchedLength() {
            return watchedLength;
        }
    }
}
