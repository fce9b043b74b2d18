package com.solratro.statusmaker.story.model.story;

import java.util.List;

/** The story tray: one entry per user with a current story. */
public class StoryModel {
    private List<TrayModel> tray;

    public List<TrayModel> getTray() {
        return tray;
    }
}
