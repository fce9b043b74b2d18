/*
 * RecyclerView adapter for status media files. It shows each file's thumbnail through Glide, and
 * the play icon and the more button appear only for paths ending in ".mp4". Tapping a row goes to
 * OnStatusClickListener, and tapping play sends the file to PlayerActivity. The more menu offers
 * save, which runs FFmpeg asynchronously to pull the audio into an mp3 in the SavedMusic music
 * folder. A cancelable progress dialog stays open while FFmpeg runs, and the result is reported in
 * a toast.
 */
package com.solratro.statusmaker.story.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.solratro.statusmaker.R;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;
import com.solratro.statusmaker.story.videoplayer.presentation.player.PlayerActivity;
import com.solratro.statusmaker.videoplayer.data.model.VideoSource;

import app.util.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsappStatusAdapter extends RecyclerView.Adapter<WhatsappStatusAdapter.StatusViewHolder>{

    private final OnStatusClickListener listener;
    /**
     * The constructor's list reference; binds and menu actions read it by position.
     */
    private final ArrayList<WhatsappStatusModel> statuses;

    private final Activity activity;
    public WhatsappStatusAdapter(Activity activity,
                                 ArrayList<WhatsappStatusModel> statuses,
                                 OnStatusClickListener listener){
        this.activity = activity;
        this.listener = listener;
        this.statuses = statuses;
    }

    /**
     * path is the source video; fileName is the base for the output name in the SavedMusic folder.
     */
    private void saveAudio(String path, String fileName){

        // prepare folder
        // Output
        String outFolder = AppHelper.getMusicFolderPath(activity, "SavedMusic");
        // Replaces the "mp4" extension only; the base name is kept as it is.
        fileName = fileName.replaceAll("mp4$", "mp3");
        // For example, "clip.mp4" becomes "clip.mp3"; a name that does not end in "mp4" keeps its
        // name unchanged.
        File outputFile = new File(outFolder, fileName);


        // file already exists or not
        if (!outputFile.exists()) {
            // Runs only when no file with the output name exists; any file already there counts as
            // saved, and only the "Already Saved." toast is shown.
            ProgressDialog progressDialog
                    = new ProgressDialog(activity);
            progressDialog.setMessage("Please, Processing...");
            progressDialog
                    .setOnCancelListener(new
                            DialogInterface
                            .OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            // Cancelling the dialog also calls FFmpeg.cancel and shows a "Cancel"
                            // toast.
                            progressDialog.dismiss();
                            FFmpeg.cancel();
                            Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show();
                        }
                    });
            // The command reads the video, "-map a" keeps only its audio streams, "-q:a 0" asks
            // for the best variable audio quality, and the output format follows from the ".mp3"
            // name.
            progressDialog.show();

            // Video Path
            String inputFile = path;

            // FFmpeg Command
            String[] command = {
                    "-i", inputFile,
                    "-q:a", "0",
                    "-map", "a",
                    outFolder + "/" + fileName
            };

            // execute command
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // Return code 0 means the conversion succeeded; any other code shows the
                    // failure toast. Both branches close the dialog.
                    if (returnCode == 0) {
                        Toast.makeText(
                                activity,
                                "Saved in " + outFolder,
                                Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else {
                        Toast.makeText(activity,
                                "Failed to convert",
                                Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(
                    activity, "Already Saved.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void playVideo(VideoSource videoSource){
        // Hands the source to PlayerActivity as the "videoSource" extra.
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        activity.startActivity(intent);
    }

    /*
     * How to play
     * 1. Get current positions item
     * 2. Load it into media source
     * 3. Navigate to Player Activity
     * 4. Pass the media source
     * */

    private void playFile(File media, View v){
        List<VideoSource.SingleVideo> videoList = new ArrayList<>();
        // The absolute file path becomes the single video, starting at index 0.
        videoList.add(0, new VideoSource.SingleVideo(media.getAbsolutePath(), null, Long.getLong("zero", 0)));
        VideoSource videoSource = new VideoSource(videoList, 0);
        playVideo(videoSource);
    }

    // notify the listener of a selected item
    private void notifyItemClicked(int pos, File file, View v){
        // Passes the File built from the status path, not the model object.
        listener.onStatusSelected(pos, file);
    }

    // popup menu item click
    private boolean onMenuItemClicked(int pos, File file, MenuItem item){
        // Only the save item is handled; returning false for any other item lets the menu pass it
        // on.
        if (item.getItemId() == R.id.action_save) {
            // The path and the name describe the same file, because file was built from that path
            // in onBindViewHolder.
            saveAudio(statuses.get(pos).getPath(), file.getName());
            return true;
        }
        return false;
    }
    // show the popup menu anchored to the more button
    private void showPopupMenu(StatusViewHolder holder, int pos, File file, View v ) {
        // The menu is anchored to the holder's more button, the same view that was tapped.
        PopupMenu popupMenu = new PopupMenu(activity, holder.moreButton);
        // Inflates the save menu and shows it under the more button.
        popupMenu.inflate(R.menu.video_details_menu);
        popupMenu.setOnMenuItemClickListener(item -> onMenuItemClicked(pos, file, item));
        popupMenu.show();
    }


    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries report type 0; onCreateViewHolder ignores the type and inflates one layout
        // for all rows.
        return statuses.get(position) != null ? 1 : 0;
    }

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_wp_status_item, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        File media = new File(statuses.get(position).getPath());

        // The check is case-sensitive, so a ".MP4" path gets no play icon and no save menu.
        if(media.getAbsolutePath().endsWith(".mp4")){
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.playIcon.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }
        // Glide loads straight from the local path, for videos as well as images.
        Glide.with(activity).load(media.getAbsolutePath()).into(holder.thumbnail);

        // click actions
        holder.playIcon.setOnClickListener(v -> {
            playFile(media, v);
        });

        holder.itemView.setOnClickListener(v -> {
            // Reports the position and file fixed when this row was bound.
            notifyItemClicked(position, media, v);
        });

        holder.moreButton.setOnClickListener(v -> {
            showPopupMenu(holder, position, media, v);
        });
    }

    /**
     * Caches the row views of layout_wp_status_item once per holder.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout container;
        private ImageView thumbnail;
        private ImageView playIcon;
        private ImageView moreButton;

        public StatusViewHolder(@NonNull  View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.statusContainer);
            thumbnail = itemView.findViewById(R.id.image_thumbnail);
            playIcon = itemView.findViewById(R.id.image_play_btn);
            moreButton = itemView.findViewById(R.id.button_more);
        }
    }


    /**
     * Receives the tapped position and a File built from that status's path.
     */
    public interface OnStatusClickListener{
        void onStatusSelected(int position, File status);
    }
}
