/*
 * Shows a list of templates mixed with native ad slots: null list entries become ad views and
 * other entries become template cards. Each card loads its thumbnail with Glide, shows a premium
 * badge, and reads its favourite state from a Room database built in the constructor. That
 * database allows main-thread queries, so every lookup runs synchronously during binding and
 * tapping. The favourite icon adds or removes a row in that database. A confirmed single tap opens
 * PreviewTemplate with the template's fields as extras. Ad slots request an AdMob native ad only
 * once the remote ad config, fetched through Retrofit from the constructor, has arrived and its ad
 * flag is 0.
 */
package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.model.Template;
import com.bellaren.shortly.network.APIClient;
import com.bellaren.shortly.room.AppDatabase;
import com.bellaren.shortly.room.FavoriteDao;
import com.bellaren.shortly.room.model.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Intent;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    /**
     * Entries that are null are ad slots and the others are templates. setVideos replaces the
     * whole list.
     */
    ArrayList<Template> videos;
    /**
     * One value is shared by all cards. Each bind and each confirmed tap overwrite it, and the tap
     * handler sets it just before copying it into the intent.
     */
    boolean isFavourite = false;
    final AppDatabase appDatabase;
    private AdConfig adConfig;

    Activity activity;

    public VideoAdapter(Activity activity, ArrayList<Template> videos) {
        this.videos = videos;
        this.activity = activity;
        // The database file is named after the app_name string. fallbackToDestructiveMigration
        // makes Room drop and recreate tables when no migration path exists for a schema change.
        appDatabase = Room.databaseBuilder(activity, AppDatabase.class, activity.getString(R.string.app_name)).allowMainThreadQueries().fallbackToDestructiveMigration().build();
        // The ad config arrives asynchronously; ad slots bound before the response are bound again
        // when it arrives.
        fetchAdsData();
    }

    private void populateNativeAd(VideoViewHolder holder, NativeAd nativeAd) {
        // The slot's previous native ad is released before it is replaced; other slots keep theirs.
        if (holder.nativeAd != null) {
            holder.nativeAd.destroy();
        }
        holder.nativeAd = nativeAd;
        // The ad layout is inflated with no parent. Its NativeAdView with id unified is handed to
        // AppUtils to be filled with the ad's assets.
        RelativeLayout adView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.native_ad_list, null);
        NativeAdView adContainer = adView.findViewById(R.id.unified);
        AppUtils.populateNativeAdView(nativeAd, adContainer);
        // Holders are recycled, so the container is cleared first to keep exactly one ad view in
        // the slot.
        holder.adContainer.removeAllViews();
        holder.adContainer.addView(adView);
    }

    private void onFavouriteClick(int position, VideoViewHolder holder, View view) {

        // Template fields are copied into entity fields under different names, such as the thumb
        // link into tag and the zip link into duration. Any code reading these rows back has to
        // use the same mapping.
        VideoEntity videoEntity = new VideoEntity();
        Template template = videos.get(position);

        videoEntity.setTag(template.getThumbLink());
        videoEntity.setAuthor(template.getVideoLink());
        videoEntity.setDuration(template.getZipLink());
        // parseInt throws NumberFormatException for a non-numeric id. The same parsed id is the
        // key that existsById checks.
        videoEntity.setVideoId(Integer.parseInt(template.getId()));
        videoEntity.setName(template.getCategory());
        videoEntity.setDescription(template.getTitle());
        videoEntity.setViews(template.getViews());
        videoEntity.setCreated(template.getCreated());
        videoEntity.setUserName(template.getUserName());
        videoEntity.setThumbnail(template.getType());
        videoEntity.setTitle(template.getCode());
        videoEntity.setCategory(template.getNoOfImage());
        videoEntity.setPreview(template.getTemplateJsonText());
        videoEntity.setPremium(template.isPremium());

        holder.favouriteView.setImageResource(R.drawable.ic_like_fill);
        // A result of 1 means the template is already saved: the row is deleted and the outline
        // icon is shown. Otherwise the row is inserted and the filled icon is shown.
        if (appDatabase.favoriteDao().existsById(Integer.parseInt(template.getId())) == 1) {
            appDatabase.favoriteDao().delete(videoEntity);
            holder.favouriteView.setImageResource(R.drawable.ic_favorite);
        } else {
            holder.favouriteView.setImageResource(R.drawable.ic_like_fill);
            appDatabase.favoriteDao().insert(videoEntity);
        }
    }

    /**
     * Each bind of an ad slot starts a new request. Until the config arrives, adConfig is null and
     * the else branch only logs.
     */
    private void bindAd(VideoViewHolder holder, AdConfig adConfig) {
        if (adConfig != null && adConfig.getAdEnabled() == 0) {

            AdLoader.Builder builder = new AdLoader.Builder(activity, adConfig.getAdmobNative());
            // The callback runs when loading finishes and fills the holder captured here, which is
            // the one being bound.
            builder.forNativeAd(nativeAd -> {
        populateNativeAd(holder, nativeAd);

    });

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();

            VideoOptions.Builder videoOptions = new VideoOptions.Builder();

            // The ad's video starts with sound on.
            videoOptions.setStartMuted(false);

            adOptions.setVideoOptions(videoOptions.build());

            builder.withNativeAdOptions(adOptions.build());

            AdLoader adLoader = builder.build();

            // The load is asynchronous; the ad appears only when the forNativeAd callback above
            // runs.
            adLoader.loadAd(new AdRequest.Builder().build());

        } else {
            Log.i("Ads", "Ads not enabled");
        }
    }

    public void fetchAdsData() {
        // The ad config is requested for a fixed package name string, not one read at runtime.
        Call<List<AdConfig>> listCall = APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");
        listCall.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                // A failed, null or empty response leaves adConfig unchanged, so ad slots keep
                // showing nothing. onFailure below does nothing in the same way.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first config entry is used. Slots bound before it arrived are bound
                    // again.
                    adConfig = response.body().get(0);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {
            }
        });
    }

    /**
     * One holder class serves both view types. findViewById returns null for ids that are not in
     * the inflated layout, so only the fields matching the view type are used.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView, favouriteView;
        GifImageView premiumView;
        TextView titleView;
        private final FrameLayout adContainer;
        /**
         * The ad currently shown in this slot, kept so populateNativeAd can destroy it when it is
         * replaced.
         */
        private NativeAd nativeAd;

        public VideoViewHolder(View v) {
            super(v);
            thumbView = v.findViewById(R.id.thumb_view);
            premiumView = v.findViewById(R.id.ivPremium);
            titleView = v.findViewById(R.id.video_title);
            favouriteView = v.findViewById(R.id.favourite);
            adContainer = v.findViewById(R.id.fl_adplaceholder);

        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        // For example, the list [t1, null, t2] gives the types 1, 0, 1.
        return videos.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // The holder's view type was fixed by onCreateViewHolder using the same mapping, so type 0
        // always has the ad layout.
        final int itemViewType = holder.getItemViewType();
        if (itemViewType == 0) {
            bindAd(holder, adConfig);

        } else if (itemViewType == 1) {
            Template template = videos.get(position);
            // A null thumb link is replaced by an empty string before it reaches Glide.
            Glide.with(activity).load(videos.get(position).getThumbLink() != null ? videos.get(position).getThumbLink() : "").placeholder(R.drawable.bg_card).into(holder.thumbView);
            holder.titleView.setText(AppUtils.toTitleCase(videos.get(position).getTitle()));
            // A selected TextView can scroll as a marquee when its layout sets marquee
            // ellipsizing.
            holder.titleView.setSelected(true);

            AppUtils.logDuration("pos_" + videos.get(position).getThumbLink());

            // This runs a synchronous database query for every bound card, on the main thread.
            if (appDatabase.favoriteDao().existsById(Integer.parseInt(videos.get(position).getId())) == 1) {
                holder.favouriteView.setImageResource(R.drawable.ic_like_fill);
                isFavourite = true;
            } else {
                isFavourite = false;
                holder.favouriteView.setImageResource(R.drawable.ic_favorite);
            }

            if (template.isPremium()) {
                holder.premiumView.setVisibility(View.VISIBLE);
            } else {
                holder.premiumView.setVisibility(View.GONE);
            }
            // Both handlers keep the position from bind time. setVideos calls
            // notifyDataSetChanged, which rebinds cards with current positions.
            holder.itemView.setOnTouchListener(new VideoTouchListener(this, holder, position));
            holder.favouriteView.setOnClickListener(view -> onFavouriteClick(position, holder, view));
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates ad_view and any other type inflates item_video.
        View v = viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(v);
    }

    public void setVideos(ArrayList<Template> result) {
        videos = result;
        this.notifyDataSetChanged();
    }

    /**
     * Every touch event goes to the GestureDetector, and the zoom animation restarts on each
     * event. Returning true claims the whole gesture, so later events of that gesture keep coming
     * to this listener.
     */
    class VideoTouchListener implements View.OnTouchListener {
        final VideoAdapter adapter;
        final VideoViewHolder holder;
        final int position;
        private GestureDetector gestureDetector;

        VideoTouchListener(VideoAdapter adapter, VideoViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
            // A new detector is built at every bind, tied to that bind's position.
            gestureDetector = new GestureDetector(adapter.activity, new VideoGestureListener(this));
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            gestureDetector.onTouchEvent(motionEvent);
            final Animation zoomAnim = AnimationUtils.loadAnimation(adapter.activity,
                    R.anim.anim_test);
            zoomAnim.setDuration(300);
            holder.itemView.startAnimation(zoomAnim);
            return true;
        }

        class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
            final VideoTouchListener touchListener;

            VideoGestureListener(VideoTouchListener touchListener) {
                this.touchListener = touchListener;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                FavoriteDao favouriteDao = touchListener.adapter.appDatabase.favoriteDao();
                if (favouriteDao.existsById(Integer.parseInt(touchListener.adapter.videos.get(touchListener.position).getId())) == 1) {
                    touchListener.adapter.isFavourite = true;
                } else {
                    touchListener.adapter.isFavourite = false;
                }

                Intent intent = new Intent(adapter.activity, com.bellaren.shortly.activity.PreviewTemplate.class);

                // Most values are turned into strings by prepending "", so a null field arrives as
                // the text "null". templateType and premium keep their own types.
                intent.putExtra("code", "" + touchListener.adapter.videos.get(touchListener.position).getCode());

                intent.putExtra("id", "" + touchListener.adapter.videos.get(touchListener.position).getId());
                intent.putExtra("userName", "" + touchListener.adapter.videos.get(touchListener.position).getUserName());
                intent.putExtra("views", "" + touchListener.adapter.videos.get(touchListener.position).getViews());
                intent.putExtra("creates", "" + touchListener.adapter.videos.get(touchListener.position).getCreated());

                intent.putExtra("templateType", touchListener.adapter.videos.get(touchListener.position).getType());

                intent.putExtra("videoTitle", "" + touchListener.adapter.videos.get(touchListener.position).getTitle());
                intent.putExtra("numbers_of_images", "" + touchListener.adapter.videos.get(touchListener.position).getNoOfImage());
                intent.putExtra("video_link", "" + touchListener.adapter.videos.get(touchListener.position).getVideoLink());
                // This passes getTemplateJson, while the favourite row stores getTemplateJsonText.
                intent.putExtra("template", "" + touchListener.adapter.videos.get(touchListener.position).getTemplateJson());
                intent.putExtra("zip_link", "" + touchListener.adapter.videos.get(touchListener.position).getZipLink());
                intent.putExtra("thumbLink", "" + touchListener.adapter.videos.get(touchListener.position).getThumbLink());
                intent.putExtra("favourite", touchListener.adapter.isFavourite);
                intent.putExtra("premium", touchListener.adapter.videos.get(touchListener.position).isPremium());

                touchListener.adapter.activity.startActivity(intent);

                return true;
            }


            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                super.onSingleTapUp(e);
                final Animation zoomAnim = AnimationUtils.loadAnimation(touchListener.adapter.activity,
                        R.anim.anim_test);
                zoomAnim.setDuration(300);
                touchListener.holder.itemView.startAnimation(zoomAnim);

                return true;

            }
        }

    }
}
