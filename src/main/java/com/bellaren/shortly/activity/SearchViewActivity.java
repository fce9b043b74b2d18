/*
 * Shows the category list fetched for the app together with a search box. Submitting a non-empty
 * query, or tapping a category, opens SearchActivity with that text in the "tag_search" extra.
 * onCreate binds the views, then starts the ad config request and the category request, which both
 * run asynchronously. The interstitial filled by loadAds is offered on back and on search submit,
 * and a pull-to-refresh runs loadCategories again.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.JsonObject;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.adapter.CategoryAdapter;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.model.CategoryItem;
import com.bellaren.shortly.model.MessageResponse;
import com.bellaren.shortly.network.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchViewActivity extends AppCompatActivity {
    /**
     * Cleared on refresh but not filled by loadCategories; the rows shown come from the response's
     * own message list.
     */
    private final ArrayList<String> categoryNames = new ArrayList<>();
    private ImageView backButton;
    private EditText searchEditText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout progressLayout;
    private LottieAnimationView lottieView;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private Activity activity;
    public AdConfig adData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search_view);
        bindViews();
        activity = this;
        loadAds();
        loadCategories();
        backButton.setOnClickListener(this::onBackClicked);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        // The refresh spinner cycles between the two theme colours.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark));
        refreshLayout.setOnRefreshListener(this::refreshCategories);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        searchEditText = findViewById(R.id.search_bar_edit_text);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayout layout = findViewById(R.id.ll_not_found);
        lottieView = findViewById(R.id.lottiAnimationNodata);
        // The no-data animation starts playing as soon as the views are bound.
        lottieView.playAnimation();
        progressLayout = findViewById(R.id.progreee);
    }

    /**
     * Runs the back handling first, which may finish this activity, and then requests the
     * interstitial with the same activity.
     */
    private void onBackClicked(View view) {
        onBackPressed();
        AppUtils.showInterstitialAd(interstitialAd, activity);
    }

    /**
     * Handles only IME_ACTION_SEARCH and returns true to consume it, whether or not a query was
     * entered; other actions return false so default handling runs. The query is passed untrimmed,
     * so a query of only spaces passes the empty check here and SearchActivity then trims it to an
     * empty term.
     */
    private boolean onEditorAction(TextView view, int action, KeyEvent event) {
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            String tagSearch = searchEditText.getText().toString();
            if (!tagSearch.isEmpty()) {
                AppUtils.showInterstitialAd(interstitialAd, activity);
                // The ad request comes before startActivity, so both happen on the same submit.
                startActivity(new Intent(activity, SearchActivity.class).putExtra("tag_search",
                        tagSearch));
            } else {
                Toast.makeText(activity, R.string.enter_keyword, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * Stops the spinner at once; loadCategories shows its own progress view until the response
     * arrives.
     */
    private void refreshCategories() {
        categoryNames.clear();
        loadCategories();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Uses only a successful, non-empty list. When the first entry's enabled value is 0, a banner
     * is shown and an interstitial is loaded; otherwise interstitialAd stays null.
     */
    public void loadAds() {
        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdConfig>> call, @NonNull Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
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
                                                // Cleared once shown, so neither back nor search
                                                // passes the spent ad again.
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

            // A failed config request is ignored; no ad is loaded and interstitialAd stays null.
            @Override
            public void onFailure(@NonNull Call<List<AdConfig>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * A new adapter and layout manager are built on each successful response, replacing the
     * previous ones. A null body or an HTTP error is handled as a failure.
     */
    public void loadCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        JsonObject json = new JsonObject();
        // Only the app id is sent, with no page number, so the categories come back in a single
        // call.
        json.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        Call<MessageResponse> call = APIClient.createUserService().getAllCategory(json);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onFailure(@NonNull Call<MessageResponse> call, @NonNull Throwable t) {
                progressLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(@NonNull Call<MessageResponse> call, @NonNull Response<MessageResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MessageResponse messageResponse = response.body();
                    CategoryAdapter adapter = new
                            CategoryAdapter(activity, messageResponse.getMessages());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity,
                            RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    progressLayout.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                    // A tap opens SearchActivity with the tapped entry's category as the search
                    // term. The list passed in is the adapter's own data, and pos indexes into it.
                    adapter.setListener(new CategoryAdapter.OnCategoryClickListener() {
                        @Override
                        public void onCategoryClick(int pos, ArrayList<CategoryItem> list) {
                            startActivity(new Intent(activity, SearchActivity.class)
                                    .putExtra("tag_search", list.get(pos).getCategory()));
                        }
                    });
                } else {
                    // HTTP errors and null bodies go through onFailure, which hides the progress
                    // view and stops the refresh spinner.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
