/*
 * Shows the saved output videos in a two-column staggered grid and, separately, fetches an ad
 * configuration to show a banner and preload an interstitial. onCreate binds the views first, then
 * calls setupList, then loadAds. setupList reads the "VideoOutput" movies subfolder through
 * loadVideoPaths. It inserts null entries among the paths, reverses the list and hands it to
 * AdAlbumAdapter. loadAds runs asynchronously through Retrofit and keeps the fetched config in
 * adConfig. The preloaded interstitial is kept in interstitialAd, which is set when the ad loads
 * and cleared on load failure or once the ad has been shown.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.adapter.AdAlbumAdapter;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.network.APIClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumActivity extends AppCompatActivity {
    /**
     * Cleared and refilled by loadVideoPaths; setupList then reassigns it to the same list that
     * method returns.
     */
    ArrayList<String> videoPaths = new ArrayList<String>();
    /**
     * The list the adapter receives: the video paths, with a null entry before positions 3, 9, 15
     * and so on, in reverse order.
     */
    ArrayList<String> displayPaths = new ArrayList<>();
    StaggeredGridLayoutManager layoutManager;
    Activity activity;
    /**
     * Holds the first element of the ad config response; it stays null until a successful,
     * non-empty response arrives.
     */
    public AdConfig adConfig;
    /**
     * Set in onAdLoaded and reset to null on load failure or as soon as the ad has been shown.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private ImageView backButton;
    private RecyclerView videoList;

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        this.videoList = (RecyclerView) findViewById(R.id.video_list);
    }


    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album);
        bindViews();
        this.activity = this;
        this.backButton.setOnClickListener(view -> onBackClick(view));
        setupList();
        loadAds();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Collects the paths of regular files in the output folder whose name contains ".mp4" and
     * whose size is over 1024 bytes. listFiles returns null when the folder is missing or
     * unreadable, which yields an empty list. The order follows listFiles, which is not guaranteed
     * to be sorted.
     */
    public ArrayList<String> loadVideoPaths() {

        videoPaths.clear();
        String folder = AppUtils.getMoviesSubdir(activity, "VideoOutput");
        File videoFolder = new File(folder);
        File[] files = videoFolder.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    // "contains" matches ".mp4" anywhere in the name, so "a.mp4.tmp" also passes.
                    // The size test drops empty or tiny files of 1 KB or less.
                    if (files[i].getName().contains(".mp4") && new File(files[i].getPath()).length() > 1024) {
                        this.videoPaths.add(files[i].getPath());
                    }
                }
            }
        }
        return this.videoPaths;
    }

    /**
     * Builds the adapter list from the scanned paths. If nothing is found it only shows a toast,
     * and the RecyclerView gets no adapter.
     */
    public void setupList() {
        this.videoPaths = loadVideoPaths();
        if (this.videoPaths.size() > 0) {
            for (int i = 0; i < this.videoPaths.size(); i++) {
                // Trace with 5 videos: i=3 inserts a null first, giving [p0,p1,p2,null,p3,p4].
                // After the reverse this becomes [p4,p3,null,p2,p1,p0].
                if (i % 6 == 3) {
                    this.displayPaths.add(null);
                }
                this.displayPaths.add(this.videoPaths.get(i));
            }
            Collections.reverse(displayPaths);
            if (this.displayPaths != null && this.displayPaths.size() > 0) {
                AdAlbumAdapter adapter = new AdAlbumAdapter(this, this.displayPaths);
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                this.layoutManager = staggeredGridLayoutManager;
                this.videoList.setLayoutManager(staggeredGridLayoutManager);
                this.videoList.setAdapter(adapter);
            }
            return;
        }
        Toast.makeText(this, "No Any Creation Found", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the config service for this package's ad settings. On a non-empty, successful response
     * it shows the banner and starts loading the interstitial. An error status, an empty body or a
     * network failure (onFailure is empty) leaves the screen without ads and without a message.
     */
    public void loadAds() {
        String packageName = "com.lyricalvideostatusmaker.mvidvideomaker";
        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData(packageName);
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adConfig = response.body().get(0);
                    // A value of 0 is the branch that loads ads here; any other value only logs.
                    if (adConfig.getAdEnabled() == 0){
                        AppUtils.showBannerAd(activity, adConfig);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The interstitial's ad unit id comes from the fetched config.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adConfig.getAdmobInter(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitialAd = null;

                            }

                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                // The callback parameter shadows the field, so the field is
                                // reached through AlbumActivity.this.
                                AlbumActivity.this.interstitialAd = interstitialAd;
                                AlbumActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("TAG", "The ad was dismissed.");
                                    }


                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        Log.d("TAG", "The ad failed to show.");
                                    }


                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clears the field once the ad is on screen, so a shown ad
                                        // object is not kept for reuse.
                                        AlbumActivity.this.interstitialAd = null;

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

            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

}
