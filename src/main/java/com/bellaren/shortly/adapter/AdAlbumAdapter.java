/*
 * Shows saved video files in a list with native ad rows mixed in, where a null entry in the path
 * list stands for an ad slot. The constructor starts an asynchronous Retrofit request for ad
 * settings, and its first element becomes adConfig. Ad rows read adConfig when they are bound to
 * decide whether to request an AdMob native ad through AdLoader. Video rows load a Glide
 * thumbnail, open SaveVideoActivity on tap, and confirm deletion in a dialog. A confirmed deletion
 * removes the file and the list entry, then schedules a full refresh after the slide-out
 * animation. The path list passed in is the caller's own list and is changed in place.
 */
package com.bellaren.shortly.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.activity.SaveVideoActivity;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.network.APIClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdAlbumAdapter extends RecyclerView.Adapter<AdAlbumAdapter.AdAlbumViewHolder> {

    private final Activity activity;
    /**
     * The caller's list, used directly: null entries are ad slots, other entries are file paths,
     * and deleteItem removes entries from it.
     */
    private final ArrayList<String> paths;
    /**
     * Stays null until fetchAds gets a successful, non-empty response. The callback does not
     * notify the adapter, so ad rows bound before then only log and stay empty until they are
     * bound again.
     */
    private AdConfig adConfig;


    public AdAlbumAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
        // The request is asynchronous, so adConfig may still be null when the first rows bind.
        fetchAds();
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    // A null path marks an ad slot
    @Override
    public int getItemViewType(int position) {
        // Type 0 is an ad row and type 1 is a video row; onCreateViewHolder inflates a different
        // layout for each.
        return paths.get(position) != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(AdAlbumViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                // Every bind of an ad row starts a new ad request, and the loaded ad replaces
                // whatever the holder was showing.
                loadAd(holder, adConfig);
                break;
            case 1:
                RequestBuilder<Drawable> thumb = Glide.with(activity).load(paths.get(position)).placeholder(R.drawable.bg_card);
                thumb.into(holder.thumbView);

                // Positions are read at tap time, so rows after a removal act on their current path.
                holder.itemView.setOnClickListener(v -> openSaveVideo(holder.getAdapterPosition(), v));
                holder.deleteView.setOnClickListener(v -> showDeleteDialog(holder, holder.getAdapterPosition(), v));
                break;
        }
    }

    private void loadAd(AdAlbumViewHolder holder, AdConfig adConfig) {
        // An ad loads only when a config exists and getAdEnabled() returns 0; any other value, or
        // no config yet, just logs.
        if (adConfig != null && adConfig.getAdEnabled() == 0) {
            // The native ad unit id comes from the fetched config.
            AdLoader.Builder builder = new AdLoader.Builder(activity, adConfig.getAdmobNative());
            builder.forNativeAd(nativeAd -> {
                showNativeAd(holder, nativeAd);
            });
            NativeAdOptions.Builder options = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptions=new VideoOptions.Builder();
            // Video ads in the native ad start with sound on.
            videoOptions.setStartMuted(false);
            options.setVideoOptions(videoOptions.build());
            builder.withNativeAdOptions(options.build());
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else
            Log.i("Ads", "Ads not enabled");
    }

    public void fetchAds(){
        // Requests ad settings for a fixed package name. A failed call does nothing, so adConfig
        // keeps its previous value.
        APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker").enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                // Only the first element of the body is used; an unsuccessful or empty response
                // leaves adConfig unchanged.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()){
                    adConfig = response.body().get(0);
                }
            }

            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

    private void showNativeAd(AdAlbumViewHolder holder, NativeAd src) {
        // The row's previous ad is released before being replaced; other rows keep theirs.
        if (holder.nativeAd != null) {
            holder.nativeAd.destroy();
        }
        holder.nativeAd = src;
        // Inflated with no parent and attached after the container is cleared, so the row shows
        // one ad view at a time.
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.native_ad_list, null);
        NativeAdView adView = layout.findViewById(R.id.unified);
        // AppUtils copies the ad's assets into the NativeAdView.
        AppUtils.populateNativeAdView(src, adView);
        holder.adContainer.removeAllViews();
        holder.adContainer.addView(layout);
    }

    private void showDeleteDialog(AdAlbumViewHolder holder, int pos, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Are You Sure?");
        builder.setIcon(R.drawable.logo);
        builder.setMessage("Do you want to delete this video?");
        builder.setCancelable(true);
        // The position passed here was read when the delete icon was tapped.
        builder.setPositiveButton("Yes", (dialog, which) -> deleteItem(holder, pos, dialog, which))
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.create();
        builder.show();
    }

    private void refreshList() {
        notifyDataSetChanged();
    }

    private void deleteItem(AdAlbumViewHolder holder, int pos, DialogInterface d, int which) {
        try {
            if (paths.size() > which) {
                // Create and configure the slide-out animation
                Animation outAnimation = AnimationUtils.loadAnimation(activity, R.anim.right_to_left);
                outAnimation.setDuration(300);

                // Start the animation
                holder.itemView.startAnimation(outAnimation);
                // The file is deleted from storage before its entry leaves the list.
                if (new File(paths.get(pos)).exists())
                    new File(paths.get(pos)).delete();
                // Removal and its notice happen now; the full refresh follows after 300 ms so the
                // slide-out can play first.
                paths.remove(pos);
                notifyItemRemoved(pos);

                // Posted to the main looper with a delay equal to the animation's duration of 300
                // ms.
                new Handler(Looper.getMainLooper()).postDelayed(() -> refreshList(), outAnimation.getDuration());
            }
        } catch (Exception e) {
            // Any exception is only printed, and the dialog has already closed.
            e.printStackTrace();
        }
    }

    private void openSaveVideo(int pos, View v) {
        // A row already removed, still sliding out, has no position.
        if (pos == RecyclerView.NO_POSITION)
            return;
        Intent intent = new Intent(activity, SaveVideoActivity.class);
        // The chosen path goes to SaveVideoActivity under the "finalVideo" extra; CLEAR_TOP
        // removes activities above an existing instance of it.
        intent.putExtra("finalVideo", paths.get(pos));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @NonNull
    @Override
    public AdAlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // getItemViewType returns only 0 or 1, so one of these branches always sets v.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view, parent, false);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
                break;
        }

        return new AdAlbumViewHolder(v);
    }


    /**
     * Both row types use this holder. findViewById returns null for ids the inflated layout lacks,
     * and each bind branch touches only the views of its own type.
     */
    public static class AdAlbumViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbView;
        private final ImageView deleteView;
        private final FrameLayout adContainer;
        /**
         * The ad this row currently shows, kept so showNativeAd can destroy it when a new ad
         * arrives.
         */
        private NativeAd nativeAd;

        public AdAlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.c_myImage);
            deleteView = itemView.findViewById(R.id.delete);
            adContainer = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }
}
