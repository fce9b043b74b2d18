/*
 * Lists saved video template entries from a Room table, each with a Picasso thumbnail, a
 * title-cased description and a delete control. A single tap on the thumbnail opens
 * PreviewTemplate with the entry's fields as extras, and every touch on it plays a press
 * animation. Deleting removes the entry from the shared list and from the database through
 * favoriteDao, then schedules a full refresh after the fade. The constructor builds its own
 * database instance that allows main-thread queries, so the delete runs on the UI thread.
 */
package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.activity.PreviewTemplate;
import com.bellaren.shortly.room.AppDatabase;
import com.bellaren.shortly.room.model.VideoEntity;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    Activity activity;
    /**
     * The caller's list, changed in place when an entry is deleted.
     */
    List<VideoEntity> videos;
    private final AppDatabase database;

    public VideoListAdapter(Activity activity, List<VideoEntity> videos) {
        this.activity = activity;
        this.videos = videos;
        // The database file is named after the app_name string resource.
        RoomDatabase.Builder<AppDatabase> dbBuilder = Room.databaseBuilder(activity, AppDatabase.class, activity.getString(R.string.app_name));
        dbBuilder.allowMainThreadQueries();
        // If the stored schema version has no migration, Room drops and recreates the tables,
        // which loses the saved entries.
        dbBuilder.fallbackToDestructiveMigration();
        database = dbBuilder.build();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListAdapter.VideoViewHolder holder, int position) {
        VideoEntity data = videos.get(position);
        holder.titleView.setText(AppUtils.toTitleCase(data.getDescription()));
        holder.titleView.setSelected(true);

        // The entry's tag field holds the thumbnail location; bg_card shows while it loads.
        RequestCreator requestCreator = Picasso.get().load(data.getTag());
        requestCreator.placeholder(R.drawable.bg_card);
        requestCreator.into(holder.thumbView);
    // The favourite view always shows a delete icon and acts as the delete button.
    holder.favouriteView.setImageResource(R.drawable.ic_delete);
        holder.thumbView.setOnTouchListener(new View.OnTouchListener() {

            // A new detector is made on every bind, capturing this bind's entry.
            private GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Entity fields map to extras under other names: author becomes "video_link",
                    // duration "zip_link", title "code", category "numbers_of_images" and preview
                    // "template".
                    String video_link=data.getAuthor();
                    String zip_link=data.getDuration();
                    String videoTitle=data.getDescription();
                    String code=data.getTitle();
                    String numberofImages=data.getCategory();
                    String template=data.getPreview();
                    // Views and created are sent as strings and premium as a boolean.
                    activity.startActivity(new Intent(activity, PreviewTemplate.class)
                            .putExtra("videoTitle", videoTitle)
                            .putExtra("video_link", video_link)
                            .putExtra("code", code)
                            .putExtra("id", String.valueOf(data.getVideoId()))
                            .putExtra("userName", data.getUserName())
                            .putExtra("views", data.getViews()+"")
                            .putExtra("creates", data.getCreated()+"")
                            .putExtra("numbers_of_images", numberofImages)
                            .putExtra("template", template)
                            .putExtra("template", template)
                            .putExtra("premium", data.isPremium())
                            .putExtra("zip_link", zip_link));
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // onSingleTapUp fires on every quick tap, including the first half of a double
                    // tap; onSingleTapConfirmed fires only once no second tap follows.
                    super.onSingleTapUp(e);
                    Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.anim_test);
                    animation1.setDuration(300);
                    holder.itemView.startAnimation(animation1);
                    return true;
                }

            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event, including down, move and up, restarts the press animation.
                // Returning true consumes the events, so click listeners on the thumbnail would
                // not fire.
                gestureDetector.onTouchEvent(event);
                Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.anim_test);
                holder.itemView.startAnimation(animation1);
                return true;
            }
        });


        // The position is read at tap time, so rows after a removal act on their current entry.
        holder.favouriteView.setOnClickListener(v -> deleteVideo(holder.getAdapterPosition(), holder, v));
    }

    private void deleteVideo(int pos, VideoViewHolder holder, View v) {
        // A row already removed, still fading out, has no position.
        if (pos == RecyclerView.NO_POSITION)
            return;
        // The entity is read before removal so the database delete still has it.
        VideoEntity videoEntity = videos.get(pos);


        // Create and configure the fade-out animation
        Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        outAnimation.setDuration(300);

        // Start the animation
        holder.itemView.startAnimation(outAnimation);
        // The list item, its removal notice and the database row go at once; the full refresh
        // follows after 300 ms so the fade can play.
        videos.remove(pos);
        notifyItemRemoved(pos);
        // Runs synchronously on the main thread, which allowMainThreadQueries permits.
        database.favoriteDao().delete(videoEntity);
        // The delay matches the fade's 300 ms, so the full rebind happens after the row has faded.
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyRemoved(), outAnimation.getDuration());
    }

    private void notifyRemoved() {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbView;
        private final TextView titleView;
        ImageView favouriteView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.thumb_view);
            favouriteView = itemView.findViewById(R.id.favourite);
            titleView = itemView.findViewById(R.id.video_title);

        }
    }
}
