/*
 * Callback for story list clicks, giving the adapter position with either a tray or a node item.
 */
package com.solratro.statusmaker.story.listeners;

import com.solratro.statusmaker.story.model.FBStoryModel.NodeModel;
import com.solratro.statusmaker.story.model.story.TrayModel;

public interface StoryItemListener {

    void onTrayClick(int position, TrayModel tray);

    void onNodeClick(int position, NodeModel node);

}
