/*
 * Lists video templates matching a term from the "tag_search" extra in a two-column staggered
 * grid. It fetches the first page on start and the next page whenever the grid is scrolled to its
 * end. searchTemplates sends the app id, page and term and attaches a new adapter over the shared
 * templates list, while loadMoreTemplates appends to that same list and reuses the adapter. The
 * page counter and the loading flag link the two loaders, and a pull-to-refresh clears the list,
 * resets the page to 1 and searches again. loadAds runs independently and shows a banner and loads
 * an interstitial when the config allows.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.JsonObject;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.adapter.VideoAdapter;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.model.Template;
import com.bellaren.shortly.network.APIClient;
import com.bellaren.shortly.response.TemplateResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    VideoAdapter adapter;
    /**
     * One list shared by both loaders and every adapter built here. It also holds null
     * placeholders between results, so its size is larger than the template count.
     */
    ArrayList<Template> templates = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView searchedTermView;
    private StaggeredGridLayoutManager layoutManager;
    private LinearLayout progressLayout, noDataLayout;
    private ImageView backButton;
    /**
     * "Latest" is kept only when the activity starts without extras. In that case no adapter
     * exists until the first response, so refreshSearch skips its notifyDataSetChanged.
     */
    private String searchTerm = "Latest";
    /**
     * page is the number sent with the next request; onScrolled increments it before each
     * load-more and refreshSearch resets it to 1. The other three hold the latest scroll
     * measurements.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem, page = 1;
    /**
     * Guards against firing another load-more while one is pending. A successful load-more and
     * refreshSearch set it back to false.
     */
    private boolean loading = false;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private Activity activity;
    public AdConfig adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search);
        bindViews();
        activity = this;
        loadAds();
        final Intent intent = getIntent();
        // Without extras, no adapter, layout manager or scroll listener is set up here, and no
        // search runs at start.
        if (intent.getExtras() != null) {
            // The trimmed term is what is sent to the server, while the header shows the extra as
            // it was given.
            searchTerm = intent.getStringExtra("tag_search").trim();
            searchedTermView.setText(intent.getStringExtra("tag_search"));
            // This adapter over the still-empty list is not attached; searchTemplates attaches a
            // new one once results arrive.
            adapter = new VideoAdapter(SearchActivity.this, templates);
            setupRecycler();
        }
        refreshLayout.setOnRefreshListener(this::refreshSearch);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        searchedTermView = findViewById(R.id.searched_term);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.all_videos);
        noDataLayout = findViewById(R.id.no_data);
        progressLayout = findViewById(R.id.progreee);
    }

    /**
     * Clears results and resets paging before searching again. The spinner stops at once because
     * the request is asynchronous and searchTemplates shows its own progress view meanwhile.
     */
    private void refreshSearch() {
        templates.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        // Resetting the flag lets the scroll listener start a load-more again even if one was
        // still pending.
        loading = false;
        searchTemplates(searchTerm);
        refreshLayout.setRefreshing(false);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Sends app, page and term as a JSON body. On success it appends the results with placeholders
     * and attaches a new adapter. HTTP errors and null bodies go to the same onFailure, which
     * hides progress and shows the empty view if nothing has been loaded.
     */
    private void searchTemplates(String term) {
        progressLayout.setVisibility(View.VISIBLE);
        AppUtils.setLoadingVisible(activity, true);
        JsonObject json = new JsonObject();
        json.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        json.addProperty("page", page);
        json.addProperty("search", term);
        Call<TemplateResponse> call = APIClient.createUserService().getSearchedTemplates(json);
        call.enqueue(new Callback<TemplateResponse>() {
            @Override
            public void onFailure(@NonNull Call<TemplateResponse> call, @NonNull Throwable t) {
                refreshLayout.setRefreshing(false);
                progressLayout.setVisibility(View.GONE);
                AppUtils.setLoadingVisible(activity, false);
                if (templates.size() == 0)
                    noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull
                    Response<TemplateResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        TemplateResponse templateResponse = response.body();
                        // For a page of 10 templates, i = 3 and i = 9 each add a null before the
                        // template, so the list grows by 12. The index restarts with every
                        // response, so on later pages the nulls fall at offsets from where that
                        // page began.
                        for (int i = 0; i < templateResponse.getTemplates().size(); i++) {
                            // a null placeholder goes in at every sixth position
                            if (i % 6 == 3)
                                templates.add(null);
                            templates.add(templateResponse.getTemplates().get(i));
                        }
                        // This adapter replaces the one made in onCreate, and loadMoreTemplates
                        // later calls setVideos on it.
                        adapter = new VideoAdapter(activity, templates);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.setLoadingVisible(activity, false);
                        refreshLayout.setRefreshing(false);
                        // A successful empty response falls through to here. A null body or an
                        // HTTP error ends the search as a failure below.
                        if (templates.size() == 0)
                            noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after the success branch rather than as its else. It covers both an HTTP
                // error and a successful call with a null body, and the message carries the status
                // code, e.g. "HTTP 500".
                if (!response.isSuccessful() || response.body() == null)
                    onFailure(call, new IOException("HTTP " + response.code()));
            }
        });
    }

    /**
     * Fetches the page that onScrolled already incremented and appends it to templates, keeping
     * the current adapter. Its failure path does not reset loading or page, so after a failed
     * load-more the scroll listener requests no further pages until refreshSearch runs.
     */
    private void loadMoreTemplates(String term) {
        JsonObject json = new JsonObject();
        json.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        json.addProperty("page", page);
        json.addProperty("search", term);
        Call<TemplateResponse> call = APIClient.createUserService().getSearchedTemplates(json);
        call.enqueue(new Callback<TemplateResponse>() {
            @Override
            public void onFailure(@NonNull Call<TemplateResponse> call, @NonNull Throwable t) {
                progressLayout.setVisibility(View.GONE);
                if (templates.size() == 0)
                    noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull
                    Response<TemplateResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        TemplateResponse templateResponse = response.body();
                        for (int i = 0; i < templateResponse.getTemplates().size(); i++) {
                            // a null placeholder goes in at every sixth position
                            if (i % 6 == 3)
                                templates.add(null);
                            templates.add(templateResponse.getTemplates().get(i));
                        }
                        // setVideos receives the same list the adapter already holds, and then the
                        // whole data set is redrawn.
                        adapter.setVideos(templates);
                        adapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.setLoadingVisible(activity, false);
                        // Because loading is cleared only here, after the results are appended, a
                        // scroll to the end starts at most one request until this one succeeds.
                        loading = false;
                    }
                }
                if (!response.isSuccessful() || response.body() == null)
                    onFailure(call, new IOException("HTTP " + response.code()));
            }
        });
    }

    private void setupRecycler() {
        // Two columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // visibleItemCount counts the attached child views, and totalItemCount is the
                // adapter size, placeholders included.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] firstVisibleItems = null;
                // Passing null asks the layout manager for a new array with one entry per span.
                // Only the first column's position is used.
                firstVisibleItems = layoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }
                if (!loading) {
                    // Fires when the visible views reach the end. For example, 6 visible views
                    // starting at position 14 with 20 items gives 20 >= 20.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        page++;
                        progressLayout.setVisibility(View.VISIBLE);
                        // Dims the window to 0.2 while loading, and the request itself is posted
                        // 100 ms later on the main thread.
                        AppUtils.setWindowBrightness(activity, 0.2f);
                        new Handler(getMainLooper()).postDelayed(() -> loadMoreDelayed(), 100);
                    }
                }
            }

            // setLoadingVisible(false) runs right after the request is enqueued, before any
            // response. progressLayout stays visible until the response or the failure hides it.
            private void loadMoreDelayed() {
                loadMoreTemplates(searchTerm);
                AppUtils.setLoadingVisible(activity, false);
            }
        });
        // The first search runs only when AppUtils reports a network; otherwise the grid stays
        // empty until a pull-to-refresh.
        if (AppUtils.isNetworkAvailable(activity))
            searchTemplates(searchTerm);
    }

    /**
     * Uses the same ad config flow as SaveVideoActivity. The interstitial is loaded into
     * interstitialAd when the first entry's enabled value is 0, and the field is cleared after a
     * failed load or once the ad has shown.
     */
    public void loadAds() {
        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdConfig>> call, @NonNull Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first entry of the ad config list is read.
                    adData = response.body().get(0);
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

            // A failed config request is ignored, so no banner or interstitial is loaded.
            @Override
            public void onFailure(@NonNull Call<List<AdConfig>> call, @NonNull Throwable t) {
            }
        });
    }

}
