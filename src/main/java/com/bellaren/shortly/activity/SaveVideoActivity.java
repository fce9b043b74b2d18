/*
 * Plays a finished video whose path arrives in the "finalVideo" intent extra, restarting it when
 * it ends and toggling play and pause on touch, with buttons that share the file or go back to the
 * main screen. onCreate binds the views first, then starts the ad config request and the in-app
 * review, and sets up playback only when the intent carries extras. The ad request runs
 * asynchronously and, on a usable response, loads an interstitial into a field that every share
 * tap and the home tap pass to AppUtils.showInterstitialAd. Until that load finishes, and again
 * after an ad has shown, the field is null. The three share handlers built here wrap the video
 * file in a FileProvider content URI and grant read permission on it.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.network.APIClient;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveVideoActivity extends AppCompatActivity {
    VideoView videoView;
    /**
     * Assigned only when the intent has extras. It is parsed as a URI for playback and wrapped in
     * a File for every share, so it must be usable as a plain filesystem path.
     */
    String videoPath;
    private ProgressBar progressBar;
    private RelativeLayout playingStatusLayout;
    private ImageView backHomeButton, backButton, whatsappButton, instagramButton, facebookButton, moreButton, playPauseButton;
    /**
     * Null until loadAds' load succeeds, null after a failed load, and null again once the ad has
     * shown, so a shown ad is not passed on from this field again.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private Activity activity;
    /**
     * First entry of the fetched ad config list; null until a successful, non-empty response
     * arrives.
     */
    public AdConfig adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_share);
        bindViews();
        // Must be assigned before loadAds and the review request, since their callbacks and calls
        // use this field.
        activity = this;
        loadAds();
        AppUtils.requestInAppReview(activity);
        // Looked up here rather than in bindViews, but still before setupVideo, which needs it.
        videoView = findViewById(R.id.videoView);
        Intent myIntent = getIntent();
        // Without extras, setupVideo is skipped, so no URI is set and no completion or touch
        // listener is attached.
        if (myIntent.getExtras() != null) {
            videoPath = myIntent.getStringExtra("finalVideo");
            setupVideo();
        }

        backHomeButton.setOnClickListener(this::onHomeClicked);
        backButton.setOnClickListener(this::onBackClicked);
        whatsappButton.setOnClickListener(this::onWhatsAppClicked);
        facebookButton.setOnClickListener(this::onFacebookClicked);
        instagramButton.setOnClickListener(this::onInstagramClicked);
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this::onMoreClicked);
    }

    /**
     * Restarts playback when the clip ends, so the video loops for as long as this screen is
     * shown.
     */
    private void onVideoCompleted(MediaPlayer player) {
        videoView.start();
    }

    private void hidePlayingStatus() {
        playingStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Toggles on each touch event delivered to the view. Pausing shows the status overlay with a
     * play icon, and resuming shows the pause icon and schedules the overlay to hide. Returning
     * false leaves the event unconsumed, so the view's own touch handling can still run.
     */
    private boolean onVideoTouch(View v, MotionEvent event) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playingStatusLayout.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            videoView.start();
            // This delayed hide is posted on every resume and is skipped when the video has been
            // paused again within the two seconds.
            new Handler(Looper.getMainLooper()).postDelayed(() -> { if (videoView.isPlaying()) hidePlayingStatus(); }, 2000);
        }
        return false;
    }

    /**
     * Finishes this screen and starts MainActivity in a new, cleared task, so no earlier screens
     * remain behind it. The interstitial is requested after that start.
     */
    private void onHomeClicked(View view) {
        finish();
        Intent upIntent = new Intent(activity, MainActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(upIntent);
        AppUtils.showInterstitialAd(interstitialAd, activity);
    }

    /**
     * Defers to the system back handling; no ad is requested on this path.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Shares through the AppUtils helper, passing true as the third argument, and requests the ad
     * after the share, while the other share buttons request it first.
     */
    private void onWhatsAppClicked(View view) {
        view.startAnimation(AppUtils.fadeAnimation);
        AppUtils.shareToWhatsApp(activity, videoPath, true);
        AppUtils.showInterstitialAd(interstitialAd, activity);
    }

    /**
     * Builds an ACTION_SEND for the video that is limited to the single package set below. If
     * startActivity reports ActivityNotFoundException, a toast is shown instead.
     */
    private void onFacebookClicked(View view) {
        AppUtils.showInterstitialAd(interstitialAd, activity);
        view.startAnimation(AppUtils.fadeAnimation);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                "com.lyricalvideostatusmaker.mvidvideomaker.provider", new File(videoPath));
        // Without this flag the receiving app could not read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The share text is the string resource followed directly by the package name, with no
        // separator added.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image_via) +
                getPackageName());
        shareIntent.setPackage("com.facebook.katana");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as onFacebookClicked and differs only in the share text resource and
     * the target package.
     */
    private void onInstagramClicked(View view) {
        AppUtils.showInterstitialAd(interstitialAd, activity);
        view.startAnimation(AppUtils.fadeAnimation);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                "com.lyricalvideostatusmaker.mvidvideomaker.provider", new File(videoPath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) +
                getPackageName());
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Video..."));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(activity, "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the package unset, so the chooser lists any app that accepts a video. Any exception,
     * including one from getUriForFile, is only printed.
     */
    private void onMoreClicked(View view) {
        AppUtils.showInterstitialAd(interstitialAd, activity);
        view.startAnimation(AppUtils.fadeAnimation);
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.lyricalvideostatusmaker.mvidvideomaker.provider", new File(videoPath));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_txt) +
                    getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar before playback starts. The loop and touch listeners are attached
     * even when setting the URI throws.
     */
    private void setupVideo() {
        progressBar.setVisibility(View.GONE);
        if (getIntent() != null) {
            try {
                videoView.setVideoURI(Uri.parse(videoPath));
                // The status overlay starts hidden because playback begins at once.
                playingStatusLayout.setVisibility(View.GONE);
                videoView.requestFocus();
                videoView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        videoView.setOnCompletionListener(this::onVideoCompleted);
        videoView.setOnTouchListener(this::onVideoTouch);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        backHomeButton = findViewById(R.id.backHome);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        instagramButton = findViewById(R.id.insta);
        moreButton = findViewById(R.id.more);
        playPauseButton = findViewById(R.id.play_pause);
        progressBar = findViewById(R.id.progressBar);
        playingStatusLayout = findViewById(R.id.playing_status);
    }

    /**
     * Fetches the ad config list for the app. On a successful, non-empty body it keeps the first
     * entry and, when that entry's enabled value is 0, shows a banner and loads an interstitial
     * with the configured unit id. A failed request, an empty list or any other enabled value
     * leaves interstitialAd null.
     */
    public void loadAds() {
        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdConfig>> call, @NonNull Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adData = response.body().get(0);
                    // Ads load only when this value equals 0; any other value just logs and skips
                    // them.
                    if (adData.getAdEnabled() == 0) {
                        AppUtils.showBannerAd(activity, adData);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adData.getAdmobInter(), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd1) {
                                        interstitialAd = interstitialAd1;
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("TAG", "The ad was dismissed.");
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                                                Log.d("TAG", "The ad failed to show.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Cleared as soon as the ad shows, so later taps
                                                // pass null instead of the spent ad.
                                                interstitialAd = null;
                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });
                                    }
                                });
                    } else {
                        Log.i("Ads", "Ads Not Enabled");
                    }
                }
            }

            // A network failure is ignored, and interstitialAd stays null.
            @Override
            public void onFailure(@NonNull Call<List<AdConfig>> call, @NonNull Throwable t) {
            }
        });
    }
}
