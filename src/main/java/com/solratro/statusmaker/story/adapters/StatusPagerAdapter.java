/*
 * ViewPager adapter that shows each status full screen, with a play button for names ending in
 * ".mp4". instantiateItem inflates and fills a page view, adds it to the container, and returns
 * that view as the page's key; destroyItem removes it. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page. Play sends the status path as a
 * one-video VideoSource to PlayerActivity, started through the stored context.
 */
package com.solratro.statusmaker.story.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.solratro.statusmaker.R;
import com.solratro.statusmaker.story.FullViewActivity;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;
import com.solratro.statusmaker.story.videoplayer.presentation.player.PlayerActivity;
import com.solratro.statusmaker.videoplayer.data.model.VideoSource;

import java.util.ArrayList;
import java.util.List;

/*
 * View pager
 * */

public class StatusPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The constructor's list reference; pages read it by position.
     */
    private ArrayList<WhatsappStatusModel> statuses;

    public StatusPagerAdapter(Context context,
                              ArrayList<WhatsappStatusModel> statuses, FullViewActivity activity){
        this.context = context;
        this.statuses = statuses;
    }


    private void playStatusAt(int pos, View v){
        List<VideoSource.SingleVideo> videoList = new ArrayList<>();
        // The status path is used as the video location, and the source starts at index 0.
        videoList.add(0, new VideoSource.SingleVideo(statuses.get(pos).getPath(),
                null, Long.getLong("zero", 0)));
        VideoSource videoSource = new VideoSource(videoList, 0);
        playVideo(videoSource);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Only works because instantiateItem returns the page view itself as the key.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone after a change, so the pager destroys and recreates all of
        // them.
        return POSITION_NONE; // for detecting changes on notify
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container,  int pos) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Not attached yet; the view is added to the container only after it is filled.
        View view = layoutInflater.inflate(R.layout.item_story, container, false);

        ImageView thumbnail = view.findViewById(R.id.image_full);
        ImageView playButton = view.findViewById(R.id.image_full_play_btn);

        // load thumbnail
        Glide.with(context).load(statuses.get(pos).getPath())
                .into(thumbnail);

        // set play icon visibility
        String extension = statuses.get(pos).getName()
                .substring(statuses.get(pos).getName().lastIndexOf("."));
        // The extension runs from the last "." in the name, for example "a.b.mp4" gives ".mp4".
        // The match is case-sensitive, so ".MP4" hides the button, and a name without a dot throws
        // on substring(-1).
        if(extension.equals(".mp4")){
            playButton.setVisibility(View.VISIBLE);
        }
        else {
            playButton.setVisibility(View.GONE);
        }

        // play click listener
        playButton.setOnClickListener(v -> {
            // Plays the status at the position this page was built for.
            playStatusAt(pos, v);
        });
        container.addView(view); // add here to the container
        return view;
    }


    /**
     * Starts the player through the context given to the constructor, not through the activity
     * parameter.
     */
    public void playVideo(VideoSource videoSource){
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        context.startActivity(intent);
    }
}
