/*
 * RecyclerView adapter that shows story nodes as thumbnail rows with a play button and a save
 * button. Each row reads only the first attachment of its node. That attachment's type name
 * decides whether the play icon shows, its preview image "uri" feeds the Glide thumbnail, and its
 * HD playable URL is what play sends to PlayerActivity. Save goes through downloadMedia, which
 * passes a URL to Downloader under the "FBSaver" name. The adapter keeps the list reference it was
 * given, so clearItems empties the caller's list as well.
 */
package com.solratro.statusmaker.story.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solratro.statusmaker.R;
import com.solratro.statusmaker.story.model.FBStoryModel.NodeModel;
import com.solratro.statusmaker.story.videoplayer.presentation.player.PlayerActivity;
import com.solratro.statusmaker.videoplayer.data.model.VideoSource;

import app.util.Downloader;

import java.util.ArrayList;
import java.util.List;

public class FbStoryAdapter extends RecyclerView.Adapter<FbStoryAdapter.FbStoryViewHolder> {
    /**
     * The constructor's list itself, not a copy; null entries are allowed and bind as rows with
     * nothing written to them.
     */
    private ArrayList<NodeModel> nodes;
    private Activity activity;

    public FbStoryAdapter(Activity activity, ArrayList<NodeModel> nodes){
       this.activity = activity;
       this.nodes = nodes;
    }


    /**
     * Click events
     * **/
    private void downloadMedia(NodeModel n, View v){

        // Set by whichever branch runs: the HD playable URL for videos, or the preview image URI
        // for anything else.
        String mediaUrl;

        // Only the first attachment is read; an empty attachment list throws here, and the click
        // listener catches it.
        if(n.getNodeDataModel().getAttachmentsList()
                .get(0).getMediaDataModel().get__typename()
                .equalsIgnoreCase("Video")){

            // Videos are saved from the HD playable URL, so a null HD URL reaches Downloader
            // unchanged.
            mediaUrl = n.getNodeDataModel().getAttachmentsList().get(0)
                    .getMediaDataModel().getPlayable_url_quality_hd();

            Downloader fileDownloader = new Downloader(
                    activity, mediaUrl, 0, 0, "FBSaver");
            // The callback body is empty, so the adapter does nothing once the file is saved.
            fileDownloader.download(new Downloader.DownloadCallback() {
                @Override
                public void onDownloaded(String filePath) {

                }
            });
        }
        else {
            // Any type name other than "Video" (case ignored) saves the string under the "uri" key
            // of the preview image object; a missing key throws and the click listener catches it.
            mediaUrl = n.getNodeDataModel().getAttachmentsList().get(0)
                    .getMediaDataModel().getPreviewImage().get("uri").getAsString();

            Downloader fileDownloader = new Downloader(
                    activity, mediaUrl, 0, 0, "FBSaver");
            fileDownloader.download(new Downloader.DownloadCallback() {
                @Override
                public void onDownloaded(String filePath) {

                }
            });
        }
    }

    public void clearItems(){
        // Empties the caller's list, then redraws every row at once rather than reporting single
        // removals.
        this.nodes.clear();
        notifyDataSetChanged();
    }

    public void playVideo(VideoSource videoSource){
        // The whole source travels as the "videoSource" extra, and the player is started from the
        // adapter's activity.
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null nodes report type 0 and others type 1; onCreateViewHolder ignores the type, so both
        // kinds inflate the same layout.
        return nodes.get(position) != null ? 1 : 0;
    }

    @NonNull
    @Override
    public FbStoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = layoutInflater.inflate(R.layout.item_fb_story, parent, false);
        return new FbStoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FbStoryViewHolder holder, int position) {
        NodeModel n = nodes.get(position);

        // For a null node nothing is set, so a recycled holder keeps whatever its previous bind
        // left on it.
        if(n != null){
            // An empty attachment list, a null field or a missing "uri" throws here; the catch
            // lets the save listener below still be set. Steps after the failing one are skipped,
            // though.
            try {
                if(n.getNodeDataModel().getAttachmentsList()
                        .get(0).getMediaDataModel().get__typename()
                        .equalsIgnoreCase("Video")){
                    holder.playIcon.setVisibility(View.VISIBLE);
                }
                else {
                    holder.playIcon.setVisibility(View.GONE);
                }
                // Set for every node, but the icon is only visible when the first attachment is a
                // video.
                holder.playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<VideoSource.SingleVideo> videoList = new ArrayList<>();
                        // Long.getLong("zero", 0) reads the system property named "zero" and
                        // yields 0 when that property is absent.
                        videoList.add(0, new VideoSource.SingleVideo(n.getNodeDataModel()
                                .getAttachmentsList().get(0).getMediaDataModel()
                                .getPlayable_url_quality_hd(), null, Long.getLong("zero", 0)));
                        // A one-item list that starts at index 0.
                        VideoSource videoSource = new VideoSource(videoList, 0);
                        playVideo(videoSource);
                    }
                });
                // Thumbnail
                Glide.with(activity)
                        .load(n.getNodeDataModel().getAttachmentsList()
                                .get(0).getMediaDataModel().getPreviewImage()
                                .get("uri").getAsString())
                        .thumbnail(0.20f).placeholder(R.drawable.placeholder)
                        .into(holder.thumbnail);

            }catch (Exception e){
                e.printStackTrace();
            }
            // button click listener - save
            holder.downloadButton.setOnClickListener(v -> {
                // A node without attachments or preview image, tolerated while binding, saves nothing.
                try {
                    downloadMedia(n, v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * Caches the three views of item_fb_story once per holder, so binding needs no lookups.
     */
    public class FbStoryViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumbnail;
        private ImageView playIcon;
        private ImageView downloadButton;

        public FbStoryViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout linearLayout = itemView.findViewById(R.id.container);
            thumbnail = itemView.findViewById(R.id.image_thumbnail);
            playIcon = itemView.findViewById(R.id.image_play_btn);
            downloadButton = itemView.findViewById(R.id.button_download);
        }
    }
}
