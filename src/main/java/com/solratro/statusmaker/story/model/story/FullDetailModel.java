package com.solratro.statusmaker.story.model.story;

import java.util.ArrayList;

/** A user's details; its reel feed holds the current stories. */
public class FullDetailModel {
    private ReelFeed reel_feed;

    public ReelFeed getReel_feed() {
        return reel_feed;
    }

    public static class ReelFeed {
        private ArrayList<ItemModel> items;

        public ArrayList<ItemModel> getItems() {
            return items;
        }
    }
}
