/*
 * Lets a user save Instagram posts, reels and story-tray entries into a local folder, and browse
 * what has been saved. onDownloadClick routes a pasted or shared link. Reel links go to fetchReel,
 * which sends its own request with the stored cookie. Other links go through validateAndFetch to
 * fetchPost, which hands jsonObserver to the shared InstagramApiClient. Both paths parse the JSON
 * into ResponseModel and pass each media URL to downloadMedia, whose completion calls
 * refreshStatusList to rebuild the two-column grid from the InstaSaver folder, newest first. The
 * login flag in PrefsHelper decides whether the tray and content area or the login card are shown,
 * and onActivityResult applies it again after LoginActivity returns.
 */
package com.solratro.statusmaker.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bellaren.shortly.network.APIClient;
import com.solratro.statusmaker.story.adapters.TrayAdapter;
import com.solratro.statusmaker.story.adapters.WhatsappStatusAdapter;
import com.solratro.statusmaker.story.api.InstagramApiClient;
import com.solratro.statusmaker.story.listeners.StoryItemListener;
import com.solratro.statusmaker.story.model.Edge;
import com.solratro.statusmaker.story.model.EdgeSidecarToChildren;
import com.solratro.statusmaker.story.model.FBStoryModel.NodeModel;
import com.solratro.statusmaker.story.model.ResponseModel;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;
import com.solratro.statusmaker.story.model.story.StoryModel;
import com.solratro.statusmaker.story.model.story.TrayModel;

import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.model.AdConfig;
import app.util.AppHelper;
import app.util.Downloader;
import app.util.PrefsHelper;
import app.util.UiHelper;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements both listener interfaces and passes itself to the adapters it creates,
 * which is how onStatusSelected and onTrayClick are reached from the grid and the tray.
 */
public class InstagramActivity extends AppCompatActivity implements WhatsappStatusAdapter.OnStatusClickListener, StoryItemListener {
    /**
     * Backs the saved-file grid. refreshStatusList and onRefresh replace it with a new list before
     * loadLocalFiles appends to it, and onStatusSelected sends the whole list to FullViewActivity.
     */
    ArrayList<WhatsappStatusModel> statusModels;
    /**
     * First entry of the ad config reply; it stays null until loadAds gets a successful, non-empty
     * response.
     */
    public AdConfig adConfig;
    Activity activity;
    ArrayList<File> downloadedFiles;
    /**
     * Preloaded by loadAds and set back to null once shown or when loading fails, so it is
     * non-null only while a ready, unshown ad exists.
     */
    private InterstitialAd interstitialAd;
    private RelativeLayout contentLayout;
    private TextView emptyText;
    private RecyclerView statusGrid, storyTray;
    private ProgressBar progressBar;
    private ClipboardManager clipboardManager;
    private SwipeRefreshLayout refreshLayout;
    private ImageView backButton, pasteButton, logoutButton;
    private EditText urlInput;
    /**
     * Set to this in onCreate and again in onResume; onCreate must set it before setupListeners,
     * which reads the clipboard service through it.
     */
    private InstagramActivity hostActivity;
    /**
     * Holds a media URL only while its download is started; every branch below resets it to ""
     * straight after.
     */
    private String currentPhotoUrl;
    private String currentVideoUrl;
    /** Set once a failed reel request has been tried again, so a reel that keeps failing ends. */
    private boolean reelRetried;
    private CardView loginCard;
    private TrayAdapter trayAdapter;
    /**
     * Static, so all instances share the client set in onCreate; loadStories and fetchPost
     * silently do nothing while it is null.
     */
    public static InstagramApiClient instagramApi;
    /**
     * Receives the post JSON requested by fetchPost and starts one download per media item found
     * in it.
     */
    private final DisposableObserver<JsonObject> jsonObserver = new DisposableObserver<JsonObject>() {
        @Override
        public void onNext(JsonObject response) {
            // Hidden before parsing so the dialog closes even when the reply cannot be parsed.
            UiHelper.hideProgressDialog();
            try {
                Log.e("onNext: ", response.toString());
                Type listType = new TypeToken<ResponseModel>() {
                }.getType();
                // Any missing level such as graphql or shortcode_media throws on the next line and
                // lands in the catch, so nothing is downloaded and no message is shown.
                ResponseModel responseModel = (new Gson()).fromJson(response.toString(), listType);
                EdgeSidecarToChildren media = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                // A non-null edge_sidecar_to_children marks a multi-item post, and each child is
                // downloaded on its own; for example, one video and two photos start three
                // downloads.
                if (media != null) {
                    List<Edge> edges = media.getEdges();
                    for (int i = 0; i < edges.size(); i++) {
                        if (edges.get(i).getNode().isIs_video()) {
                            currentVideoUrl = edges.get(i).getNode().getVideo_url();
                            downloadMedia(currentVideoUrl, videoFileName(currentVideoUrl),activity);
                            urlInput.setText("");
                            currentVideoUrl = "";
                        } else {
                            // Uses the last entry of display_resources; an empty list throws here,
                            // which ends the loop and skips any later children.
                            currentPhotoUrl = edges.get(i).getNode().getDisplay_resources().get(edges.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                            downloadMedia(currentPhotoUrl, imageFileName(currentPhotoUrl),activity);
                            Log.i("photourl", currentPhotoUrl);
                            currentPhotoUrl = "";
                            urlInput.setText("");
                        }
                    }
                } else {
                    // Single-item post: shortcode_media itself carries either the video URL or the
                    // display_resources list.
                    if (responseModel.getGraphql().getShortcode_media().isIs_video()) {
                        currentVideoUrl = responseModel.getGraphql().getShortcode_media().getVideo_url();
                        downloadMedia(currentVideoUrl, videoFileName(currentVideoUrl),activity);
                        currentVideoUrl = "";
                        urlInput.setText("");
                    } else {
                        currentPhotoUrl = responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                        downloadMedia(currentPhotoUrl, imageFileName(currentPhotoUrl),activity);
                        Log.i("photourl1", currentPhotoUrl);
                        currentPhotoUrl = "";
                        urlInput.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            UiHelper.hideProgressDialog();
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            UiHelper.hideProgressDialog();
        }
    };
    /**
     * Receives the story tray requested by loadStories and rebuilds the horizontal tray from it.
     */
    private DisposableObserver<StoryModel> storyObserver = new DisposableObserver<StoryModel>() {

        @Override
        public void onNext(StoryModel model) {
            // The tray is shown and the spinner hidden before the list is built, so the tray stays
            // visible even if building it fails.
            storyTray.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            try {
                ArrayList<TrayModel> storiesList = new ArrayList<>();
                // Keeps only entries whose user has a non-null full name; an entry with no user
                // throws inside the inner try and is skipped without stopping the loop.
                for (int i = 0; i < model.getTray().size(); i++) {
                    try {
                        if (model.getTray().get(i).getUser().getFull_name() != null) {
                            storiesList.add(model.getTray().get(i));
                        }
                    } catch (Exception ignored) {
                    }
                }

                // A fresh adapter and layout manager are made on every result, replacing any
                // earlier tray.
                trayAdapter = new TrayAdapter(hostActivity, storiesList,hostActivity);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                storyTray.setLayoutManager(layoutManager);
                storyTray.setAdapter(trayAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            progressBar.setVisibility(View.GONE);


        }
    };
    /**
     * Sends the cookie "ds_user_id=<id>; sessionid=<session>" built from stored prefs; for
     * example, id 42 and session abc give "ds_user_id=42; sessionid=abc". The spinner is shown
     * only when a request is actually sent.
     */
    private void loadStories() {
        try {
            if (AppHelper.isNetworkConnected(activity)) {
                if (instagramApi != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    instagramApi.getStories(storyObserver,
                            "ds_user_id=" + PrefsHelper.getInstance(hostActivity).getString(PrefsHelper.USER_ID) + "; sessionid=" + PrefsHelper.getInstance(hostActivity).getString(PrefsHelper.SESSION_ID)
                    );
                }
            } else
                AppHelper.showToast(hostActivity, "Not connected");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the story detail screen for one tray user, passing the user pk as a string under "pk"
     * and the full name under "fullname".
     */
    @Override
    public void onTrayClick(int position, TrayModel trayModel) {
        Intent intent = new Intent(activity, InstaStoryDetailsActivity.class);
        intent.putExtra("pk", String.valueOf(trayModel.getUser().getPk()));
        intent.putExtra("fullname", trayModel.getUser().getFull_name());
        startActivity(intent);
    }

    @Override
    public void onNodeClick(int position, NodeModel node) {
    }

    /**
     * Reads the InstaSaver folder; listFiles returns null when the folder is missing or is not a
     * directory, and then only an adapter over the current list is set. Appends to statusModels,
     * so callers must create that list first.
     */
    private void loadLocalFiles() {
        File folder = new File(AppHelper.getMoviesFolderPath(activity, "InstaSaver"));
        File[] downloadedFiles = folder.listFiles();

        if (downloadedFiles != null) {
            try {
                if (downloadedFiles.length > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }

                try {
                    // Newest files first
                    Arrays.sort(downloadedFiles, (o1, o2) -> {
                        // Sorts by modification time, descending; for example, files modified at
                        // 200 and 100 come out as 200, 100, and equal times keep their listed
                        // order because the sort is stable.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    });
                    for (int i = 0; i < downloadedFiles.length; i++) {
                        File file = downloadedFiles[i];
                        // Display name, Uri, absolute path and file name are all taken from the
                        // same file.
                        WhatsappStatusModel statusModel = new WhatsappStatusModel("" + file.getName(), Uri.fromFile(file), downloadedFiles[i].getAbsolutePath(), file.getName());
                        this.statusModels.add(statusModel);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stops the swipe spinner when building the list fails part way.
                    refreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                refreshLayout.setRefreshing(false);
            }
        }

        // The adapter and the two-column layout manager are replaced on every load rather than
        // updated.
        WhatsappStatusAdapter statusAdapter = new WhatsappStatusAdapter(activity, this.statusModels, this);
        statusGrid.setLayoutManager(new GridLayoutManager(activity, 2));
        statusGrid.setAdapter(statusAdapter);
    }

    /**
     * new URL throws on text without a scheme such as "instagram.com/p/x". That lands in the catch,
     * which asks for a valid link.
     */
    private void validateAndFetch() {
        try {
            // Parsing here only separates malformed text from URLs; the host is logged, and the
            // real check is isInstagramUrl, which fetchPost runs again.
            URL url = new URL(urlInput.getText().toString());
            String hostName = url.getHost();
            Log.e("initViews: ", hostName);
            if (isInstagramUrl(urlInput.getText().toString())) {
                fetchPost(urlInput.getText().toString());
            } else {
                AppHelper.showToast(hostActivity, "Enter Valid Url");
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            AppHelper.showToast(hostActivity, "Enter Valid Url");
        }
    }

    private static boolean isInstagramUrl(String url) {
        try {
            String host = new URL(url).getHost();
            if (host == null) return false;
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("instagram.com") || host.endsWith(".instagram.com");
        } catch (MalformedURLException e) {
            return false;
        }
    }

    // Drops the query string from the url
    private String normalizeUrl(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
        } catch (Exception exp) {
            exp.printStackTrace();
            AppHelper.showToast(hostActivity, "Enter Valid Url");
            return "";
        }
    }


    /**
     * Must run after setContentView and before setupListeners, which uses these views straight
     * away.
     */
    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        urlInput = findViewById(R.id.edit_text_url);
        pasteButton = findViewById(R.id.imageButtonPaste);
        emptyText = findViewById(R.id.status_grid_empty);
        refreshLayout = findViewById(R.id.refreshLayout);
        statusGrid = findViewById(R.id.reyclery);
        contentLayout = findViewById(R.id.contenView);
        storyTray = findViewById(R.id.rvTray);
        progressBar = findViewById(R.id.progress_bar);
        loginCard = findViewById(R.id.cardLogin);
        logoutButton = findViewById(R.id.imageButtonLogout);
    }

    /**
     * refreshStatusList here loads the grid and installs the swipe listener, so bindViews must
     * already have run.
     */
    private void setupListeners() {
        clipboardManager = (ClipboardManager) hostActivity.getSystemService(CLIPBOARD_SERVICE);
        backButton.setOnClickListener(this::onBackClick);
        pasteButton.setOnClickListener(this::onDownloadClick);
        findViewById(R.id.tvOpenInstagram).setOnClickListener(this::openInstagram);
        refreshStatusList();
        logoutButton.setOnClickListener(this::showLogoutDialog);
    }
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Checks run in order: empty text, then Patterns.WEB_URL (for example, "hello" fails), then
     * routing. Any link containing "reel" anywhere goes to fetchReel with the retry flag cleared,
     * and the rest go to validateAndFetch. The interstitial is shown before either request.
     */
    private void onDownloadClick(View view) {
        String userUrl = urlInput.getText().toString();
        if (userUrl.equals("")) {
            AppHelper.showToast(hostActivity, getString(R.string.enter_post_url));
        } else if (!Patterns.WEB_URL.matcher(userUrl).matches()) {
            AppHelper.showToast(hostActivity, getString(R.string.enter_valid_url));
        } else {
            AppHelper.showInterstitialAd(interstitialAd, activity);
            if(userUrl.contains("reel"))
            {
                reelRetried = false;
                fetchReel(urlInput.getText().toString());
            }
            else {
                validateAndFetch();
            }

        }
    }
    private void openInstagram(View view) {
        UiHelper.launchApp(activity, "com.instagram.android");
    }

    /**
     * Clears the login flag and all three stored credentials, then chooses the views by reading
     * the stored flag back before closing the dialog.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        PrefsHelper.getInstance(hostActivity).putBoolean(PrefsHelper.IS_LOGGED_IN, false);
        PrefsHelper.getInstance(hostActivity).putString(PrefsHelper.SESSION_ID, "");
        PrefsHelper.getInstance(hostActivity).putString(PrefsHelper.USER_ID, "");
        PrefsHelper.getInstance(hostActivity).putString(PrefsHelper.COOKIES, "");
        if (PrefsHelper.getInstance(hostActivity).getBoolean(PrefsHelper.IS_LOGGED_IN)) {
            contentLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
            storyTray.setVisibility(View.GONE);
            loginCard.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        dialog.cancel();
    }
    /**
     * Only the positive button changes state, through onLogoutConfirmed; the negative button just
     * closes the dialog.
     */
    private void showLogoutDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        builder.setPositiveButton("Logout", (dialog, which) -> {
          onLogoutConfirmed(dialog,which);
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.cancel();
                });

        AlertDialog dialog = builder.create();
        dialog.setTitle("Logout");
        dialog.setMessage("You're about to logout. You can login anytime.");
        dialog.show();
    }

    public static String videoFileName(String url) {
        String filename = System.currentTimeMillis() + ".mp4";

        try {
            URL file = new URL(url);
            filename = new File(file.getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return filename;
    }


    /**
     * Swipe handler: resets the lists, then reloads the folder 100 ms later on the main thread.
     * The spinner is stopped at once, not after the reload.
     */
    private void onRefresh() {
        downloadedFiles.clear();
        statusModels = new ArrayList<>();

        new Handler(Looper.getMainLooper()).postDelayed(() ->
            loadLocalFiles()


                , 100);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Request code 100 marks a login started from the login card; onActivityResult then reloads
     * the stories.
     */
    private void openLogin(View view) {
        Intent intent = new Intent(hostActivity, LoginActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Runs on every resume and clears the input first, so any typed text is replaced. Shared
     * EXTRA_TEXT takes priority over the clipboard, and each is used only if it contains
     * "instagram.com". Shared text goes through AppHelper.extractUrl, while clipboard text is used
     * whole.
     */
    private void pasteSharedUrl() {
        try {

            urlInput.setText("");
            String sharedUrl;
            if (getIntent().hasExtra(Intent.EXTRA_TEXT)) {
                sharedUrl = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
                if (sharedUrl.contains("instagram.com"))
                    urlInput.setText(AppHelper.extractUrl(sharedUrl));
            } else if (clipboardManager.hasPrimaryClip()) {
                CharSequence cs = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(this);
                if (cs.toString().contains("instagram.com"))
                    urlInput.setText(cs.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public, so it repeats the host check itself. It builds the same cookie as loadStories and
     * delivers the reply to jsonObserver.
     */
    public void fetchPost(String url) {
        if (!isInstagramUrl(url)) {
            AppHelper.showToast(hostActivity, "Enter Valid Url");
            return;
        }
        // Asks for the JSON form of the post
        String instagramReqUrl = normalizeUrl(url) + "?__a=1";
        try {
            if (AppHelper.isNetworkConnected(activity)) {
                if (instagramApi != null) {
                    UiHelper.showProgressDialog(hostActivity);
                    instagramApi.getMediaInfo(jsonObserver,
                            instagramReqUrl,
                            "ds_user_id=" + PrefsHelper.getInstance(hostActivity).getString(PrefsHelper.USER_ID) + "; sessionid=" + PrefsHelper.getInstance(hostActivity).getString(PrefsHelper.SESSION_ID)
                    );
                }
            } else
                AppHelper.showToast(hostActivity, "No Internet Connection");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike fetchPost, sends the whole cookie string stored under COOKIES (empty when unset) with
     * a fixed browser user agent, and parses the reply here rather than in jsonObserver.
     */
    public void fetchReel(String url) {

        if (!isInstagramUrl(url)) {
            AppHelper.showToast(hostActivity, "Enter Valid Url");
            return;
        }

        // The dialog is shown only after the host check passes, and every exit path below hides it
        // again.
        UiHelper.showProgressDialog(activity);

        String instagramReqUrl = normalizeUrl(url) + "?__a=1";
        Log.i("url",instagramReqUrl);
        try {

            String cookie = PrefsHelper.getInstance(hostActivity).getString(PrefsHelper.COOKIES);
            if (UiHelper.isEmptyValue(cookie)) cookie = "";

            if (AppHelper.isNetworkConnected(activity)) {

                ANRequest.GetRequestBuilder anRequestBuilder = AndroidNetworking.get(instagramReqUrl);
                anRequestBuilder.setPriority(Priority.MEDIUM);
                anRequestBuilder.addHeaders("cookie", cookie);
                anRequestBuilder.addHeaders("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
                anRequestBuilder.addHeaders("Content-Type", "application/json");

                anRequestBuilder.build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // When not logged in, offers LoginActivity with request 101, after
                                // which onActivityResult requests the reel again. When logged in,
                                // retries once with the current input text; a second failure only
                                // hides the dialog.
                                if (!PrefsHelper.getInstance(hostActivity).getBoolean(PrefsHelper.IS_LOGGED_IN)) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle("Please Login!")
                                            .setMessage("To Download Instagram Reels, Please Login.")
                                            .setPositiveButton("Login Now", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                                                    startActivityForResult(intent, 101);

                                                }
                                            }).setNegativeButton("No", null).create().show();
                                } else if (!reelRetried) {
                                    // Logged in already: try again, once
                                    reelRetried = true;
                                    fetchReel(urlInput.getText().toString());
                                }
                                UiHelper.hideProgressDialog();
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                System.out.println("JsonResp- " + response);
                                UiHelper.hideProgressDialog();
                                try {
                                    Log.e("onNext: ", response.toString());
                                    Type listType = new TypeToken<ResponseModel>() {
                                    }.getType();
                                    ResponseModel responseModel = (new Gson()).fromJson(response.toString(), listType);
                                    EdgeSidecarToChildren media = responseModel.getGraphql().getShortcode_media().getEdge_sidecar_to_children();
                                    if (media != null) {
                                        List<Edge> edges = media.getEdges();
                                        for (int i = 0; i < edges.size(); i++) {
                                            if (edges.get(i).getNode().isIs_video()) {
                                                currentVideoUrl = edges.get(i).getNode().getVideo_url();
                                                downloadMedia(currentVideoUrl, videoFileName(currentVideoUrl),activity);
                                                urlInput.setText("");
                                                currentVideoUrl = "";
                                            } else {
                                                currentPhotoUrl = edges.get(i).getNode().getDisplay_resources().get(edges.get(i).getNode().getDisplay_resources().size() - 1).getSrc();
                                                downloadMedia(currentPhotoUrl, imageFileName(currentPhotoUrl),activity);
                                                Log.i("photourl", currentPhotoUrl);
                                                currentPhotoUrl = "";
                                                urlInput.setText("");
                                            }
                                        }
                                    } else {
                                        if (responseModel.getGraphql().getShortcode_media().isIs_video()) {
                                            currentVideoUrl = responseModel.getGraphql().getShortcode_media().getVideo_url();
                                            downloadMedia(currentVideoUrl, videoFileName(currentVideoUrl),activity);
                                            currentVideoUrl = "";
                                            urlInput.setText("");
                                        } else {
                                            currentPhotoUrl = responseModel.getGraphql().getShortcode_media().getDisplay_resources().get(responseModel.getGraphql().getShortcode_media().getDisplay_resources().size() - 1).getSrc();
                                            downloadMedia(currentPhotoUrl, imageFileName(currentPhotoUrl),activity);
                                            Log.i("photourl1", currentPhotoUrl);
                                            currentPhotoUrl = "";
                                            urlInput.setText("");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                AppHelper.showToast(hostActivity, "No Internet Connection");
                UiHelper.hideProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showToast(hostActivity, "Error " + e.getMessage());
            UiHelper.hideProgressDialog();
        }
    }

    /**
     * Same naming rule as videoFileName, with ".png" as the fallback extension.
     */
    public String imageFileName(String url) {
        String filename = System.currentTimeMillis() + ".png";

        try {
            URL file = new URL(url);
            filename = new File(file.getPath()).getName();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return filename;
    }

    /**
     * Fetches the ad config through Retrofit; an unsuccessful, null or empty reply, or a network
     * failure, leaves ads off. When the first entry's getAdEnabled() returns 0, a banner is shown
     * and one interstitial is preloaded with the configured unit id.
     */
    public void loadAds() {
        APIClient.createUserService().getAdsData("com.androidnetworking").enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (!response.isSuccessful() || response.body() == null || response.body().isEmpty()) return;

                adConfig = response.body().get(0);
                if (adConfig.getAdEnabled() == 0) {
                    AppHelper.showBannerAd(activity, adConfig);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    InterstitialAd.load(activity, adConfig.getAdmobInter(), adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    interstitialAd = ad;
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d("TAG", "The ad was dismissed.");
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            Log.d("TAG", "The ad failed to show.");
                                        }
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Cleared once shown so the same ad object is not
                                            // shown twice; only loadAds loads another.
                                            interstitialAd = null;
                                            Log.d("TAG", "The ad was shown.");
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    interstitialAd = null;
                                }
                            });
                    } else {
                    Log.i("Ads","Ads Not Enabled");
                    }
            }

            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the whole statusModels list plus the tapped position, which indexes that list in the
     * order the grid displays it.
     */
    @Override
    public void onStatusSelected(int position, File file) {
        Intent intent = new Intent(activity, FullViewActivity.class);
        intent.putExtra("ImageDataFile", this.statusModels);
        intent.putExtra("isStatus", 1);
        intent.putExtra("Position", position);
        startActivity(intent);
    }

    public void hideLoginCard() {
        this.loginCard.setVisibility(View.GONE);
    }

    /**
     * Creates fresh lists before loadLocalFiles, which appends to statusModels and would fail on a
     * null list, and installs the swipe listener again.
     */
    public void refreshStatusList() {
        statusModels = new ArrayList<>();
        downloadedFiles = new ArrayList<>();
        loadLocalFiles();
        refreshLayout.setOnRefreshListener(() -> onRefresh()
        );
    }

    /**
     * Saves into the InstaSaver folder that loadLocalFiles reads. Each finished download calls
     * refreshStatusList, so a three-item post rebuilds the grid three times.
     */
    public void downloadMedia(String url, String fileName,Activity activity) {

        Downloader downloader = new Downloader(activity, url, 0, 0, "InstaSaver");

        downloader.download(new Downloader.DownloadCallback() {
            @Override
            public void onDownloaded(String filePath) {
                refreshStatusList();
            }
        });
    }

    /**
     * Request 100 comes from the login card and 101 from the reel login prompt; only 101 requests
     * the reel again from the input field. In both cases the stored login flag, not the result
     * code alone, decides which views show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                if (PrefsHelper.getInstance(hostActivity).getBoolean(PrefsHelper.IS_LOGGED_IN)) {
                    hideLoginCard();
                    contentLayout.setVisibility(View.VISIBLE);
                    logoutButton.setVisibility(View.VISIBLE);
                    loadStories();
                } else {
                    contentLayout.setVisibility(View.GONE);
                    logoutButton.setVisibility(View.GONE);
                }
            }
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                if (PrefsHelper.getInstance(hostActivity).getBoolean(PrefsHelper.IS_LOGGED_IN)) {
                    hideLoginCard();
                    contentLayout.setVisibility(View.VISIBLE);
                    logoutButton.setVisibility(View.VISIBLE);
                    loadStories();
                    fetchReel(urlInput.getText().toString());
                } else {
                    contentLayout.setVisibility(View.GONE);
                    logoutButton.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: views are bound, then hostActivity and activity are set, then the static
     * client, then listeners that need all three, then ads. Stories load only when the stored
     * login flag is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);
        bindViews();
        hostActivity = this;
        activity = this;
        instagramApi = InstagramApiClient.getInstance(this);
        setupListeners();
        loadAds();
        if (PrefsHelper.getInstance(hostActivity).getBoolean(PrefsHelper.IS_LOGGED_IN)) {
            hideLoginCard();
            loadStories();
            contentLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            loginCard.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            loginCard.setVisibility(View.VISIBLE);
        }
        loginCard.setOnClickListener(view -> openLogin(view));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops post and story results from reaching this activity's views after it is
        // destroyed.
        jsonObserver.dispose();
        storyObserver.dispose();
    }

    /**
     * References and the clipboard service are refreshed before pasteSharedUrl reads them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hostActivity = this;
        activity = this;
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        pasteSharedUrl();
    }


}
