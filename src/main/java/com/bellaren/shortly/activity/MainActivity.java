/*
 * Builds the home screen. onCreate binds the views, wires the dialogs and listeners, and starts
 * asynchronous Retrofit requests for ad settings, categories, banners and the first page of
 * templates; each callback fills its own widget. All loaded templates go into the shared list
 * templates: loadTemplates fills it for page one and loadMoreTemplates appends later pages,
 * inserting null entries at fixed positions. pageNumber, sortCategory and isLoading are the paging
 * state that the sort options, refresh, retry and the scroll listener reset or advance before each
 * request. The exit dialog, sort dialog, disclaimer and update checks are built once during
 * creation and reused afterwards.
 */
package com.bellaren.shortly.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.JsonObject;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.smarteist.autoimageslider.SliderView;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.adapter.CategoryAdapter;
import com.bellaren.shortly.adapter.SliderAdapter;
import com.bellaren.shortly.adapter.VideoAdapter;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.model.Banner;
import com.bellaren.shortly.model.CategoryItem;
import com.bellaren.shortly.model.MessageResponse;
import com.bellaren.shortly.model.Template;
import com.bellaren.shortly.network.APIClient;
import com.bellaren.shortly.response.TemplateResponse;
import com.bellaren.shortly.view.AdvanceDrawerLayout;
import com.bellaren.shortly.view.PrefsManager;

import com.google.android.play.core.appupdate.AppUpdateManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity  {
    private RecyclerView categoryRecycler,videoRecycler;
    private AdvanceDrawerLayout drawerLayout;
    private ImageView menuIcon;
    private SwipeRefreshLayout swipeRefresh;
    private LottieAnimationView statusSaverAnimation;
    private ImageView favoriteIcon,searchIcon;
    private ProgressBar sliderProgressBar;
    private SliderView bannerSlider;
    private NavigationView navigationView;
    private ImageView moveToTopButton,sortByButton;
    private Dialog sortByDialog;
    private LinearLayout loadingLayout;
    private LinearLayout noInternetLayout;
    private CardView tryAgainCard;
    /**
     * Holds the first entry of the ad configuration list once loadAds gets a non-empty response;
     * it stays null until then.
     */
    public AdConfig adConfig;
    VideoAdapter templateAdapter;
    /**
     * Loaded templates mixed with null placeholder entries. It is cleared on every sort change or
     * refresh and appended to on every page response, then handed to VideoAdapter.
     */
    ArrayList<Template> templates = new ArrayList<>();
    /**
     * One-based page sent as the "page" field. Sort handlers, onRefresh and refreshTemplates reset
     * it to 1; the scroll listener increments it before loadMoreTemplates runs.
     */
    private int pageNumber = 1;
    /**
     * Blocks the scroll trigger while a next-page request is pending. It is set true when the
     * trigger fires and set back to false after a successful append or any reset to page one.
     */
    private boolean isLoading = false;

    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private Activity hostActivity;
    /**
     * Kept as a field so that registerListener in checkForAppUpdate and unregisterListener in
     * onDestroy receive the same listener instance.
     */
    com.google.android.play.core.install.InstallStateUpdatedListener installStateListener =this::onInstallStateChanged;
    private androidx.appcompat.app.AlertDialog.Builder exitDialogBuilder;
    private androidx.appcompat.app.AlertDialog exitDialog;
    private StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Written on every onScrolled call and read only by the end-of-list check in the same
     * callback.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Sent as the "cat" field of each template request. The sort handlers set it to Random,
     * Popular, Latest or Oldest, and retryLoad sets it back to Latest.
     */
    private String sortCategory = "Latest";
    private AppUpdateManager updateManager;

    /**
     * The unused View parameter lets this method serve as the click listener of the exit dialog's
     * "no" button. isShowing is checked so dismiss only runs on a visible dialog.
     */
    private void dismissExitDialog(View view) {
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    private void dismissSortDialog(View view) {
        sortByDialog.dismiss();
    }

    /**
     * Clears the list and paging state, then reloads page one in Random order. The adapter null
     * check is needed because templateAdapter only exists after the first successful
     * loadTemplates. The other three sort handlers differ only in the category string.
     */
    private void sortByRandom(View view) {
        templates.clear();
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        isLoading = false;
        sortCategory = "Random";
        loadTemplates();
    }

    private void sortByPopular(View view) {
        templates.clear();
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        isLoading = false;
        sortCategory = "Popular";
        loadTemplates();
    }

    private void sortByLatest(View view) {
        templates.clear();
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        isLoading = false;
        sortCategory = "Latest";
        loadTemplates();
    }

    private void sortByOldest(View view) {
        templates.clear();
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        pageNumber = 1;
        isLoading = false;
        sortCategory = "Oldest";
        loadTemplates();
    }

    /**
     * Requests page pageNumber for sortCategory and rebuilds the grid from the response. While the
     * call is in flight it hides the sort button and shows the loading layout; both callbacks
     * restore them.
     */
    private void loadTemplates() {
        sortByButton.setVisibility(View.GONE);
        // Dismisses the sort dialog when a sort option triggered this load, skipping the call once
        // the activity is finishing.
        if (!isFinishing()) {
            sortByDialog.dismiss();
        }
        loadingLayout.setVisibility(View.VISIBLE);
        AppUtils.setLoadingVisible(hostActivity, true);
        // Request body with three fields: the package string as "app", the current page and the
        // sort category.
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        requestObject.addProperty("page", pageNumber);
        requestObject.addProperty("cat", sortCategory);
        APIClient.createUserService().getAllTemplates(requestObject).enqueue(new Callback<TemplateResponse>() {
            @Override
            public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TemplateResponse templateResponse = response.body();
                    // Indexes within this response only, so each page restarts the pattern. A null
                    // goes in before every item whose index i satisfies i % 6 == 3. For 12
                    // templates, nulls land before indices 3 and 9, which appends 14 entries: T0
                    // T1 T2 null T3 T4 T5 T6 T7 T8 null T9 T10 T11.
                    for (int i = 0; i < templateResponse.getTemplates().size(); i++) {
                        if (i % 6 == 3) {
                            templates.add(null);
                        }
                        templates.add(templateResponse.getTemplates().get(i));
                    }
                    AppUtils.setLoadingVisible(hostActivity, false);
                    sortByButton.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                    loadingLayout.setVisibility(View.GONE);
                    // A new adapter is created on every first-page success and replaces whatever
                    // adapter the grid had. This is also the point where templateAdapter first
                    // becomes non-null.
                    templateAdapter = new VideoAdapter(hostActivity, templates);
                    videoRecycler.setAdapter(templateAdapter);
                    templateAdapter.notifyDataSetChanged();
                } else {
                    // A non-2xx status or an empty body is routed into onFailure, so both paths
                    // share the same UI cleanup.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<TemplateResponse> call, Throwable t) {
                sortByButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                AppUtils.setLoadingVisible(hostActivity, false);
            }
        });
    }

    /**
     * Appends the page already chosen by the scroll listener, which increments pageNumber before
     * posting this call. Unlike loadTemplates it reuses templateAdapter through setVideos, so it
     * expects a successful first-page load to have created the adapter.
     */
    private void loadMoreTemplates() {
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        requestObject.addProperty("page", pageNumber);
        requestObject.addProperty("cat", sortCategory);
        APIClient.createUserService().getAllTemplates(requestObject).enqueue(new Callback<TemplateResponse>() {
            @Override
            public void onResponse(Call<TemplateResponse> call, Response<TemplateResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TemplateResponse templateResponse = response.body();
                    for (int i = 0; i < templateResponse.getTemplates().size(); i++) {
                        if (i % 6 == 3) {
                            templates.add(null);
                        }
                        templates.add(templateResponse.getTemplates().get(i));
                    }
                    // This is the only place that reopens the scroll trigger after a next-page
                    // request. The failure path leaves isLoading set.
                    isLoading = false;
                    templateAdapter.setVideos(templates);
                    templateAdapter.notifyDataSetChanged();
                    loadingLayout.setVisibility(View.GONE);
                    AppUtils.setLoadingVisible(hostActivity, false);
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<TemplateResponse> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                AppUtils.setLoadingVisible(hostActivity, false);
            }
        });
    }

    /**
     * The snackbar stays until acted on. Its restart action calls restartAppUpdate, which calls
     * completeUpdate on updateManager.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Update almost finished!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.restart), this::restartAppUpdate);
        snackbar.show();
    }

    private void checkForAppUpdate() {
        // updateManager is assigned here. restartAppUpdate and onDestroy both dereference it, so
        // this method must run during onCreate, before either can be reached.
        updateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);

        updateManager.getAppUpdateInfo().addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<com.google.android.play.core.appupdate.AppUpdateInfo>() {
            @Override
            public void onSuccess(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
                // Logs the available version code at error level on every successful info query,
                // whether or not an update exists.
                Log.e("AVAILABLE_VERSION_CODE",appUpdateInfo.availableVersionCode()+"");
                // The immediate update flow starts only when an update is available and the
                // IMMEDIATE type is allowed. Request code 121 tags the started flow, and a
                // SendIntentException is caught with no further action.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                    try {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this,121);
                    } catch (IntentSender.SendIntentException e)
                    {

                    }
                }
            }
        });
        // The install listener is registered on every call and removed in onDestroy;
        // onInstallStateChanged decides when to offer the restart.
        updateManager.registerListener(installStateListener);
    }

    /**
     * Looks up every widget used elsewhere in the activity. It must run after setContentView,
     * because findViewById searches the inflated activity_main layout.
     */
    private void bindViews() {
        categoryRecycler = findViewById(R.id.rvCategory);
        videoRecycler = findViewById(R.id.rvVideoList);
        drawerLayout = findViewById(R.id.drawer_layout);
        menuIcon = findViewById(R.id.menu);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        statusSaverAnimation = findViewById(R.id.la_status_saver);
        favoriteIcon = findViewById(R.id.favorite);
        searchIcon = findViewById(R.id.search);
        sliderProgressBar = findViewById(R.id.sliderProgress);
        bannerSlider = findViewById(R.id.imageSlider);
        navigationView = findViewById(R.id.nav_view);
        moveToTopButton = findViewById(R.id.moveToTop);
        sortByButton = findViewById(R.id.sortBy);
        loadingLayout = findViewById(R.id.progreee);
        noInternetLayout = findViewById(R.id.no_internet);
        tryAgainCard = findViewById(R.id.tryAgain);
    }

    /**
     * Builds the sort dialog once, themed with MyAlertDialog. Each of the four option cards maps
     * to one sort handler and the close icon only dismisses the dialog. hostActivity must already
     * be set when this runs.
     */
    private void setupSortDialog() {
        sortByDialog = new Dialog(hostActivity, R.style.MyAlertDialog);
        View customView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_layout_sortby_list, null, false);
        sortByDialog.setContentView(customView);
        CardView randomCard = sortByDialog.findViewById(R.id.cvRandom);
        CardView popularCard = sortByDialog.findViewById(R.id.cvPopular);
        CardView latestCard = sortByDialog.findViewById(R.id.cvLatest);
        CardView oldestCard = sortByDialog.findViewById(R.id.cvOldest);
        ImageView closeDialog = sortByDialog.findViewById(R.id.sortByClose);
        closeDialog.setOnClickListener(this::dismissSortDialog);
        randomCard.setOnClickListener(this::sortByRandom);
        popularCard.setOnClickListener(this::sortByPopular);
        latestCard.setOnClickListener(this::sortByLatest);
        oldestCard.setOnClickListener(this::sortByOldest);
    }

    /**
     * Called by Play Core for each install state change while installStateListener is registered.
     */
    private void onInstallStateChanged(InstallState state) {
        // Only DOWNLOADED offers the restart snackbar; every other state just logs.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
        else
        {
            Log.e("UPDATE","Not downloaded yet");
        }
    }

    /**
     * Fades the tapped view, starts the status saver screen, then passes the current
     * interstitialAd to AppUtils. That field can be null if the ad failed to load or was already
     * shown.
     */
    private void openStatusSaver(View view) {
        view.startAnimation(AppUtils.fadeAnimation);
        startActivity(new Intent(hostActivity, StatusSaverActivity.class));
        AppUtils.showInterstitialAd(interstitialAd,hostActivity);
    }

    private void showSortDialog(View view) {
        sortByDialog.show();
    }

    private void openSearch(View view) {
        startActivity(new Intent(hostActivity, SearchViewActivity.class));
        AppUtils.showInterstitialAd(interstitialAd,hostActivity);
    }

    private void openFavourites(View view) {
        startActivity(new Intent(hostActivity, FavouriteActivity.class));
        AppUtils.showInterstitialAd(interstitialAd,hostActivity);
    }

    /**
     * Handles the drawer items. It returns true for each handled id and false for any other item,
     * so the NavigationView can tell which selections were consumed.
     */
    private boolean onDrawerMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dmca : {
                startActivity(new Intent(hostActivity, PrivacyActivity.class).putExtra("dmca", ""));
                return true;
            }
            case R.id.contactUs : {
                // The interstitial is requested before the mail chooser opens.
                AppUtils.showInterstitialAd(interstitialAd, hostActivity);
                String[] address = {"support@mail.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, address);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Query Regarding " + getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Your Query");
                // The chooser is wrapped in a try block so that a device with no app for
                // ACTION_SEND shows a toast instead of crashing.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
                return true;

            }
            case R.id.myCreation : {
                AppUtils.showInterstitialAd(interstitialAd,hostActivity);
                startActivity(new Intent(hostActivity, AlbumActivity.class));
                return true;
            }
            case R.id.rateApp : {
                AppUtils.openPlayStore(hostActivity, getPackageName());
                return true;
            }
            case R.id.shareApp : {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the share_app string with the package name appended directly
                // after it.
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        this.getString(R.string.share_app) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share App..."));
                // Of all the items, only sharing closes the drawer explicitly.
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
            case R.id.tc : {
                startActivity(new Intent(hostActivity, PrivacyActivity.class).putExtra("tc", ""));
                return true;
            }
            case R.id.privacy : {
                startActivity(new Intent(hostActivity, PrivacyActivity.class));
                return true;
            }
        }
        return false;
    }

    private void openDrawer(View view) {
        view.startAnimation(AppUtils.fadeAnimation);
        drawerLayout.openDrawer(Gravity.START);
    }

    private void refreshTemplates() {
        templates.clear();
        templateAdapter.notifyDataSetChanged();
        pageNumber = 1;
        isLoading = false;
        loadTemplates();
    }

    /**
     * Reloads page one for the current sortCategory and keeps the chosen sort. When offline it
     * shows the no-internet layout instead. The refresh spinner is stopped at once in both cases;
     * a successful loadTemplates stops it again.
     */
    private void onRefresh() {
        pageNumber = 1;
        isLoading = false;
        templates.clear();
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            loadTemplates();
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            Toast.makeText(hostActivity,"Internet Connection error",Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Runs only when the network is available. It resets the sort to Latest, reloads templates,
     * categories and banners, and hides the no-internet layout. Otherwise it only shows a toast.
     */
    private void retryLoad(View view) {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            sortCategory = "Latest";
            loadTemplates();
            loadCategories();
            loadBanners();
            noInternetLayout.setVisibility(View.GONE);
        } else {
            Toast.makeText(hostActivity,"Still, You're not connected to Internet",Toast.LENGTH_SHORT).show();
        }
    }

    private void scrollToTop(View view) {
        // Smooth-scrolls to position 0 through the layout manager, passing a fresh
        // RecyclerView.State.
        videoRecycler.getLayoutManager().smoothScrollToPosition(videoRecycler, new RecyclerView.State(), 0);
    }

    /**
     * Installs a downloaded update. This is reached only from the snackbar that
     * onInstallStateChanged shows in the DOWNLOADED state.
     */
    private void restartAppUpdate(View view) {
        updateManager.completeUpdate();
    }

    private void exitApp(View view) {
        finish();
    }

    /**
     * Fills the horizontal category row. Tapping a category opens SearchActivity with that
     * category's name as the "tag_search" extra. A failed call is ignored and the row stays empty.
     */
    public void loadCategories() {
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        APIClient.createUserService().getAllCategory(requestObject).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MessageResponse messageResponse = response.body();
                    CategoryAdapter categoryAdapter = new CategoryAdapter(hostActivity, messageResponse.getMessages());
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
                    categoryRecycler.setLayoutManager(horizontalLayoutManager);
                    categoryRecycler.setAdapter(categoryAdapter);
                    categoryAdapter.setListener(new CategoryAdapter.OnCategoryClickListener() {
                        @Override
                        public void onCategoryClick(int position, ArrayList<CategoryItem> categoryItems) {
                            startActivity(new Intent(hostActivity, SearchActivity.class).putExtra("tag_search", categoryItems.get(position).getCategory()));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Configures the AppUpdater dialog texts and passes null for the do-not-show-again and dismiss
     * buttons. It makes the dialog non-cancelable and then calls start().
     */
    public void showUpdateDialog() {
        com.github.javiersantos.appupdater.AppUpdater dialog = new com.github.javiersantos.appupdater.AppUpdater(this);
        dialog.setTitleOnUpdateAvailable("Update available");
        dialog.setContentOnUpdateAvailable("We have fixed many bugs and errors in this update. So Please Update the app.");
        dialog.setTitleOnUpdateNotAvailable("Update not available");
        dialog.setContentOnUpdateNotAvailable("No update available. Check for updates again later!");
        dialog.setButtonUpdate("Update Now");
        dialog.setButtonDoNotShowAgain(null);
        dialog.setButtonDismiss(null);
        dialog.setCancelable(false);
        dialog.dismiss();
        dialog.start();
    }

    /**
     * Builds the banner slider from the response, setting a 500 ms slide animation and
     * auto-cycling, and hides the slider's progress bar. That bar stays visible when the call
     * fails or returns an empty body.
     */
    public void loadBanners() {
        JsonObject requestObject = new JsonObject();
        requestObject.addProperty("app", "com.lyricalvideostatusmaker.mvidvideomaker");
        APIClient.createUserService().getAllBanners(requestObject).enqueue(new Callback<List<Banner>>() {
            @Override
            public void onResponse(Call<List<Banner>> call, Response<List<Banner>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ArrayList<Banner> urls = new ArrayList<>(response.body());
                    SliderAdapter adapter = new SliderAdapter(hostActivity, urls);
                    bannerSlider.setSliderAdapter(adapter);
                    bannerSlider.setIndicatorEnabled(true);
                    bannerSlider.setAutoCycle(true);
                    bannerSlider.setSliderAnimationDuration(500);
                    bannerSlider.setIndicatorAnimation(com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.FILL);
                    sliderProgressBar.setVisibility(View.GONE);
                    // toolbar1 is hidden only when the first banner's getVisible() equals 1. Any
                    // other value, or an empty list, shows it.
                    if (!response.body().isEmpty()) {
                        if (response.body().get(0).getVisible() == 1) {
                            hostActivity.findViewById(R.id.toolbar1).setVisibility(View.GONE);
                        } else {
                            hostActivity.findViewById(R.id.toolbar1).setVisibility(View.VISIBLE);
                        }
                    } else {
                        hostActivity.findViewById(R.id.toolbar1).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Banner>> call, Throwable t) {
            }
        });
    }

    /**
     * Back opens the exit dialog instead of calling super, so leaving the activity goes through
     * the dialog's "yes" button, which calls finish. If the dialog was never built, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null) {
            exitDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that checkForAppUpdate registered, so Play Core stops calling back
        // into this activity after it is destroyed.
        updateManager.unregisterListener(installStateListener);
    }

    /**
     * Builds the exit dialog without showing it; onBackPressed shows it later. A native ad is
     * loaded into the dialog's placeholder at build time, which uses hostActivity.
     */
    public void showExitDialog() {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_exit_screen, null);
        exitDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
        exitDialogBuilder.setView(view);
        exitDialog = exitDialogBuilder.create();
        CardView yesButton = view.findViewById(R.id.btn_yes);
        CardView noButton = view.findViewById(R.id.btn_no);
        yesButton.setOnClickListener(this::exitApp);
        noButton.setOnClickListener(this::dismissExitDialog);
        FrameLayout frameLayout = view.findViewById(R.id.fl_adplaceholder);
        AppUtils.loadNativeAd(hostActivity,frameLayout);
    }

    /**
     * Fetches the ad configuration for the package string and keeps its first entry. An
     * interstitial is loaded only when getAdEnabled() returns 0; any other value just logs.
     */
    public void loadAds() {
        APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker").enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adConfig = response.body().get(0);
                    if (adConfig.getAdEnabled() == 0) {
                        AdRequest adRequest = new AdRequest.Builder().build();

                        com.google.android.gms.ads.interstitial.InterstitialAd.load(hostActivity, adConfig.getAdmobInter(), adRequest,
                                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                                        interstitialAd = ad;
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("TAG", "The ad was dismissed.");
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                Log.d("TAG", "The ad failed to show.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // The reference is cleared once the ad is shown and
                                                // nothing reloads it. Later showInterstitialAd calls
                                                // therefore receive null.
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

            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the disclaimer while the "first" preference is false. The flag is written as true
     * right after, whether or not the user dismisses the dialog, so it appears on one launch only.
     * PrefsManager.init must run before this; onCreate calls them in that order.
     */
    public void showDisclaimer() {
        Dialog termsAndConditionsDialog = new Dialog(hostActivity, R.style.MyAlertDialog);
        termsAndConditionsDialog.setContentView(R.layout.dialog_disclaimer);
        TextView yesTV = termsAndConditionsDialog.findViewById(R.id.tv_yes);
        ImageView closeIV = termsAndConditionsDialog.findViewById(R.id.iv_close);
        if (!PrefsManager.getBoolean("first")) {
            termsAndConditionsDialog.show();
        }
        // The close icon performs a click on the "yes" text, so both controls end in the same
        // dismiss.
        closeIV.setOnClickListener(view1 -> yesTV.performClick());
        yesTV.setOnClickListener(view -> termsAndConditionsDialog.dismiss());
        PrefsManager.putBoolean("first", true);
    }

    /**
     * On API 23 and later it returns whether WRITE_EXTERNAL_STORAGE is granted, and requests it
     * with request code 1 when it is not. Earlier versions grant permissions at install, so it
     * returns true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                androidx.core.app.ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The call order matters. bindViews needs the layout set, and hostActivity must be assigned
     * before loadAds, showExitDialog, showDisclaimer and setupSortDialog use it. setupSortDialog
     * must run before loadTemplates, because loadTemplates dismisses sortByDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        hostActivity = MainActivity.this;
        loadAds();
        checkForAppUpdate();
        showUpdateDialog();
        loadCategories();
        loadBanners();
        showExitDialog();
        PrefsManager.init(MainActivity.this);
        Log.i("onesignal", "" + AppUtils.getOneSignalId());
        showDisclaimer();
        setupSortDialog();
        statusSaverAnimation.setOnClickListener(this::openStatusSaver);
        sortByButton.setOnClickListener(this::showSortDialog);
        searchIcon.setOnClickListener(this::openSearch);
        favoriteIcon.setOnClickListener(this::openFavourites);
        drawerLayout.useCustomBehavior(Gravity.START);
        drawerLayout.setRadius(Gravity.START, 25.0F);
        navigationView.setNavigationItemSelectedListener(this::onDrawerMenuItemSelected);
        menuIcon.setOnClickListener(this::openDrawer);
        checkStoragePermission();
        // Gives the paging code a fresh empty list before any template request is made.
        templates = new ArrayList<>();
        // A two-column vertical staggered grid. The scroll listener below reads its counts and
        // first visible positions.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoRecycler.setLayoutManager(gridLayoutManager);
        // Loads the next page when the end of the list is reached
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Track visibleItemCount and totalItemCount to know when to show a progress bar
                // before loading more data.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                // Returns one position per span; only the first span's entry is used. Example:
                // with 6 children visible, a first position of 20 and 26 items, 6 + 20 >= 26 fires
                // the next-page load.
                int[] firstVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    firstVisibleItem = firstVisibleItems[0];
                }
                // This fires once visibleItemCount plus firstVisibleItem reaches totalItemCount.
                // isLoading blocks repeat triggers from the many scroll callbacks until
                // loadMoreTemplates gets a successful response.
                if (!isLoading && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                    isLoading = true;
                    pageNumber++;
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The next-page request is posted with a 200 ms delay on the main looper.
                    // isLoading is already true by then, so scroll events in that gap do not queue
                    // more requests.
                    AppUtils.setWindowBrightness(hostActivity, 0.2f);
                    new Handler(getMainLooper()).postDelayed(this::loadMore,200);
                }
                // A positive dy, meaning a scroll down, fades in the move-to-top button. An upward
                // scroll or a zero dy hides it.
                if (dy > 0) {
                    moveToTopButton.setAnimation(AnimationUtils.loadAnimation(hostActivity,android.R.anim.fade_in));
                    moveToTopButton.setVisibility(View.VISIBLE);
                } else {
                    moveToTopButton.setVisibility(View.GONE);
                }
            }

            private void loadMore() {
                loadMoreTemplates();
            }
        });

        swipeRefresh.setOnRefreshListener(this::refreshTemplates);

        // The first template page is requested only when the network is available; otherwise the
        // no-internet layout with its retry card is shown.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            loadTemplates();
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setOnRefreshListener(this::onRefresh);

        tryAgainCard.setOnClickListener(this::retryLoad);

        // Attaches a fade-out animation to the move-to-top button at startup; onScrolled later
        // swaps in fade-in when it shows the button.
        moveToTopButton.setAnimation(AnimationUtils.loadAnimation(hostActivity,android.R.anim.fade_out));

        moveToTopButton.setOnClickListener(this::scrollToTop);
    }

}
