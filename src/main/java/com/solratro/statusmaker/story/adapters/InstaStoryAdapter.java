/*
 * RecyclerView adapter that shows story items with a thumbnail, a play icon for videos (media_type
 * 2), and one image that is both the saved mark and the download button. Row views are not kept in
 * the holder. Instead bindViews writes them into fields shared by the whole adapter, and
 * onBindViewHolder calls it first so that every later write lands on the row being bound. Play
 * uses the first video version. Save hands either the first video version or the first image
 * candidate to Downloader under "InstaSaver". The saved mark is chosen by checking the InstaSaver
 * movies folder for a file with the URL's last path segment as its name.
 */
package com.solratro.statusmaker.story.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solratro.statusmaker.R;
import com.solratro.statusmaker.story.model.story.ItemModel;
import com.solratro.statusmaker.story.videoplayer.presentation.player.PlayerActivity;
import com.solratro.statusmaker.videoplayer.data.model.VideoSource;

import app.util.AppHelper;
import app.util.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstaStoryAdapter extends RecyclerView.Adapter<InstaStoryAdapter.InstaStoryViewHolder> {

    /**
     * The constructor's list reference, not a copy.
     */
    private ArrayList<ItemModel> items;
    private Activity activity;

    /**
     * UI Components
     * **/
    private ImageView thumbnail;
    private ImageView playIcon;
    /**
     * The button_download view; its image switches between a check mark and a download icon.
     */
    private ImageView savedIndicator;

    /**
     * Helper Components
     * **/
    private String fileName;


    public InstaStoryAdapter(Activity activity, ArrayList<ItemModel> items){
        this.activity = activity;
        this.items = items;
    }

    /**
     * Bind Views
     * **/
    private void bindViews(View view){
        RelativeLayout linearLayout = view.findViewById(R.id.container);
        thumbnail = view.findViewById(R.id.image_thumbnail);
        playIcon = view.findViewById(R.id.image_play_btn);
        savedIndicator = view.findViewById(R.id.button_download);
    }

    private void playVideoItem(ItemModel itemModel, View v){
        // A one-item list that starts at index 0.
        List<VideoSource.SingleVideo> videoList = new ArrayList<>();
        // Plays the first video version.
        videoList.add(0, new VideoSource.SingleVideo(itemModel.getVideo_versions()
                .get(0).getUrl(), null, Long.getLong("zero", 0)));
        VideoSource videoSource = new VideoSource(videoList, 0);
        playVideo(videoSource);
    }

    private void downloadMedia(ItemModel itemModel, View v){
        // Only media_type 2 counts as video; every other value saves the first image candidate.
        if(itemModel.getMedia_type() == 2){
            Downloader fileDownloader = new Downloader(
                    activity,
                    itemModel.getVideo_versions().get(0).getUrl(),
                    0,
                    0,
                    "InstaSaver");
            // The callback is empty, so the saved mark only changes when the row is bound again
            // and the file check runs.
            fileDownloader.download(new Downloader.DownloadCallback() {
                @Override
                public void onDownloaded(String filePath) {

                }
            });
        }
        else {
            Downloader fileDownloader = new Downloader(
                    activity,
                    itemModel.getImage_versions2().getCandidates().get(0).getUrl(),
                    0,
                    0,
                    "InstaSaver");
            fileDownloader.download(new Downloader.DownloadCallback() {
                @Override
                public void onDownloaded(String filePath) {

                }
            });
        }
    }

    /**
     * A null list is skipped; otherwise the caller's list is emptied and every row is redrawn.
     */
    public void clearItems(){
        if(items != null){
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void playVideo(VideoSource videoSource){
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public InstaStoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                   int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Uses the same item_fb_story layout as FbStoryAdapter, so the view ids match.
        View view = layoutInflater.inflate(R.layout.item_fb_story, parent, false);
        return new InstaStoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InstaStoryViewHolder holder, int position) {
        // The shared view fields are pointed at the bound row before anything is written to them.
        bindViews(holder.itemView);
        // Captured by the click lambdas below, so each row keeps its own item.
        ItemModel itemModel = items.get(position);

        try {

            // Both branches set fileName, so the file check below never runs with a name left over
            // from another row.
            if (itemModel.getMedia_type() == 2) {
                // The name Downloader saves the media under is checked in the InstaSaver movies
                // folder to choose the saved or download icon.
                fileName = Uri.parse(itemModel.getVideo_versions().get(0).getUrl()).getLastPathSegment();
                playIcon.setVisibility(View.VISIBLE);
            }
            else {
                // For example, a candidate URL ending in "/p/abc.jpg?x=1" gives "abc.jpg", because
                // the query is not part of the path.
                fileName = Uri.parse(itemModel.getImage_versions2().getCandidates().get(0).getUrl()).getLastPathSegment();
                playIcon.setVisibility(View.GONE);
            }
            // This existence check runs on every bind, on the thread that calls onBindViewHolder.
            File file = new File(AppHelper.getMoviesFolderPath(
                    activity, "InstaSaver"), fileName);
            if(file.exists()){
                savedIndicator.setImageResource(R.drawable.ic_baseline_check_mark_circle);
            }
            else {
                savedIndicator.setImageResource(R.drawable.ic_download);
            }

            // The thumbnail always comes from the first image candidate, for videos as well as for
            // images.
            Glide.with(activity).load(
                    itemModel.getImage_versions2().getCandidates()
                            .get(0).getUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(thumbnail);
        }
        catch (Exception e){
            // When a lookup fails, the steps after it are skipped, but both click listeners below
            // are still set.
            e.printStackTrace();
        }

        // play and download click actions
        playIcon.setOnClickListener(v -> {
            // The icon is only visible for videos, so taps come only from items that have video
            // versions.
            playVideoItem(itemModel, v);
        });
        savedIndicator.setOnClickListener(v -> {
            // Each tap starts a new download; the saved mark does not block it.
            downloadMedia(itemModel, v);
        });
    }

    /**
     * The holder keeps no fields; the views live in the adapter's shared fields.
     */
    public class InstaStoryViewHolder extends RecyclerView.ViewHolder{
        public InstaStoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the shared fields when the holder is created; onBindViewHolder looks them up
            // again because by then they may point at another holder's views.
            bindViews(itemView);
        }
    }



}
