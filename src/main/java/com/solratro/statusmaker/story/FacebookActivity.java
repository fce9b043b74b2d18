/*
 * Lets the user paste a Facebook link to save its video and, once logged in, browse the story
 * buckets of that account. Also lists the videos already saved to the FBSaver movies folder. Login
 * state lives in PrefsHelper under isFbLogin, fbKey and fbCookies: setupListeners and
 * onActivityResult read it to pick which layout to show and whether to call loadStories, and the
 * two logout handlers clear it. A download goes from onDownloadClicked to startDownload, then
 * VideoFetchTask reads the page's video address and hands it to Downloader, whose callback runs
 * reload so the saved grid is rebuilt. Ad settings are fetched once in onCreate, and the
 * interstitial they load is shown just before each download starts.
 */
package com.solratro.statusmaker.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.google.gson.reflect.TypeToken;
import com.bellaren.shortly.network.APIClient;
import com.solratro.statusmaker.story.adapters.FbStoryBucketAdapter;
import com.solratro.statusmaker.story.adapters.WhatsappStatusAdapter;
import com.solratro.statusmaker.story.api.InstagramApiClient;
import com.solratro.statusmaker.story.listeners.StoryItemListener;
import com.solratro.statusmaker.story.model.FBStoryModel.EdgesModel;
import com.solratro.statusmaker.story.model.FBStoryModel.NodeModel;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;
import com.solratro.statusmaker.story.model.story.TrayModel;

import com.bellaren.shortly.model.AdConfig;
import app.util.AppHelper;
import app.util.Downloader;
import app.util.PrefsHelper;
import app.util.UiHelper;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for both grids: saved-file taps arrive through onStatusSelected and
 * story-bucket taps through onNodeClick.
 */
public class FacebookActivity extends AppCompatActivity implements WhatsappStatusAdapter.OnStatusClickListener, StoryItemListener {

    private ImageView logoutButton, backButton, downloadButton, openFacebookButton;
    private EditText urlInput;
    private CardView loginCard;
    private RelativeLayout loggedInLayout;
    private RecyclerView storyRecycler, savedGrid;
    private ProgressBar progressBar;
    private ClipboardManager clipboard;
    private SwipeRefreshLayout swipeRefresh;
    private TextView titleText, emptyText;
    /**
     * Both context and activity hold this instance, assigned in onCreate before loadAds and
     * setupListeners run, because those methods and their async callbacks use them.
     */
    FacebookActivity context;
    Activity activity;
    /**
     * Created in setupListeners before loadStories can run, so the network callback always has a
     * list to clear and refill.
     */
    ArrayList<NodeModel> storyNodes;
    /**
     * Matched as a plain substring when filtering shared or copied text, so any text containing
     * "facebook" anywhere is accepted.
     */
    private String videoUrl, facebookKeyword = "facebook";
    FbStoryBucketAdapter storyAdapter;
    /**
     * Holds a loaded interstitial only until it is shown; the full-screen callback in loadAds
     * clears it then, and a failed load sets it to null.
     */
    private InterstitialAd interstitialAd;
    public AdConfig adData;
    ArrayList<File> savedFiles;
    /**
     * Models of the saved files, rebuilt by reload and onRefresh and passed whole to
     * FullViewActivity when a tile is tapped.
     */
    ArrayList<WhatsappStatusModel> statusList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        // Views must be bound before the title, icon and listeners below touch them.
        initViews();
        context = this;
        activity = this;
        // Initialised here, although no method in this class calls InstagramApiClient again.
        InstagramApiClient.init(this);
        loadAds();
        titleText.setText("Fb Saver");
        openFacebookButton.setImageResource(R.drawable.facebook_icon);
        setupListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        urlInput = findViewById(R.id.urlInput);
        downloadButton = findViewById(R.id.downloadButton);
        loginCard = findViewById(R.id.loginCard);
        storyRecycler = findViewById(R.id.storyRecycler);
        progressBar = findViewById(R.id.progressBar);
        loggedInLayout = findViewById(R.id.loggedInLayout);
        openFacebookButton = findViewById(R.id.openFacebookButton);
        titleText = findViewById(R.id.titleText);
        emptyText = findViewById(R.id.emptyText);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        savedGrid = findViewById(R.id.savedGrid);
        logoutButton = findViewById(R.id.logoutButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        // Fetched again on every resume so checkClipboard can look at whatever the user copied
        // while the activity was in the background.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        checkClipboard();
    }

    private void setupListeners() {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        backButton.setOnClickListener(v -> onBackClicked(v));
        downloadButton.setOnClickListener(v -> onDownloadClicked(v));
        logoutButton.setOnClickListener(v -> onLogoutClicked(v));
        openFacebookButton.setOnClickListener(v -> openFacebookApp(v));
        // A GridLayoutManager with span 1 set to horizontal orientation lays the story buckets out
        // as a single scrolling row.
        LinearLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
        storyRecycler.setLayoutManager(manager);
        storyRecycler.setNestedScrollingEnabled(false);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        storyNodes = new ArrayList<>();

        // The saved isFbLogin flag decides the starting layout: when it is set, stories are
        // requested straight away; otherwise only the login card is shown.
        if (PrefsHelper.getInstance(context).getBoolean("isFbLogin")) {
            hideLoginCard();
            loadStories();
            loggedInLayout.setVisibility(View.VISIBLE);
            loginCard.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            loginCard.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }

        loginCard.setOnClickListener(v -> onLoginClicked(v));
        // Runs whatever the login state is, so saved downloads are listed even for a user who
        // never logs in.
        reload();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onDownloadClicked(View v) {
        String url = urlInput.getText().toString();
        // The checks run in order: an empty field gives the enterUrl toast, text that
        // Patterns.WEB_URL rejects gives invalidUrl, and only then is the ad shown and the
        // download started.
        if (url.equals("")) {
            UiHelper.showShortToast(context, getString(R.string.enterUrl));
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            UiHelper.showShortToast(context, getString(R.string.invalidUrl));
        } else {
            AppHelper.showInterstitialAd(interstitialAd, activity);
            startDownload();
        }
    }

    private void onLogoutClicked(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Only the positive button clears the session; the negative button just closes the dialog.
        builder.setPositiveButton("Logout", (dialog, which) -> onLogoutConfirmed(dialog, which));
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());

        AlertDialog dialog = builder.create();
        dialog.setTitle("Logout");
        dialog.setMessage("You're about to logout. You can login anytime.");
        dialog.show();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // The flag and both stored credentials are blanked together, so the next loadStories would
        // have neither cookie nor token.
        PrefsHelper.getInstance(context).putBoolean("isFbLogin", false);
        PrefsHelper.getInstance(context).putString("fbKey", "");
        PrefsHelper.getInstance(context).putString("fbCookies", "");
        // The flag was set to false just above, so the else branch runs here: the story row and
        // logout button are hidden and the login card comes back.
        if (PrefsHelper.getInstance(context).getBoolean("isFbLogin")) {
            loggedInLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            storyRecycler.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            loginCard.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
        dialog.cancel();
    }

    private void openFacebookApp(View v) {
        UiHelper.launchApp(context, "com.facebook.katana");
    }

    private void onLoginClicked(View v) {
        // Logged out, this opens FBLoginActivity with request code 100, which onActivityResult
        // checks for. Logged in, it shows a confirm dialog whose positive button runs
        // onPrivateLogoutConfirmed.
        if (!PrefsHelper.getInstance(context).getBoolean("isFbLogin")) {
            Intent intent = new Intent(context, FBLoginActivity.class);
            startActivityForResult(intent, 100);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> onPrivateLogoutConfirmed(dialog, which));
            builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());

            AlertDialog dialog = builder.create();
            dialog.setTitle("Do You want to download Private Media Files");
            dialog.show();
        }
    }

    /**
     * Clears the same three preferences as onLogoutConfirmed and swaps the layouts in the same
     * way, but leaves the logout button's visibility unchanged.
     */
    private void onPrivateLogoutConfirmed(DialogInterface dialog, int which) {
        PrefsHelper.getInstance(context).putBoolean("isFbLogin", false);
        PrefsHelper.getInstance(context).putString("fbKey", "");
        PrefsHelper.getInstance(context).putString("fbCookies", "");
        if (PrefsHelper.getInstance(context).getBoolean("isFbLogin")) {
            loggedInLayout.setVisibility(View.VISIBLE);
        } else {
            storyRecycler.setVisibility(View.GONE);
            loginCard.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
        dialog.cancel();
    }

    @Override
    public void onStatusSelected(int position, File file) {
        // FullViewActivity receives the whole saved list, with the tapped index as Position and
        // isStatus set to 1.
        Intent intent = new Intent(activity, FullViewActivity.class);
        intent.putExtra("ImageDataFile", statusList);
        intent.putExtra("isStatus", 1);
        intent.putExtra("Position", position);
        startActivity(intent);
    }

    private void onRefresh() {
        // Clears the list fields, then reloads the folder 100 ms later on the main looper. The
        // spinner is stopped at once rather than when the reload finishes.
        savedFiles.clear();
        statusList = new ArrayList<WhatsappStatusModel>();

        new Handler(Looper.getMainLooper()).postDelayed(
                () -> loadSavedFiles(), 100);

        swipeRefresh.setRefreshing(false);
    }

    private void checkClipboard() {
        try {
            // The field is cleared first, so text left from an earlier link does not linger when
            // nothing matching is found.
            urlInput.setText("");
            // Text shared into the app through the CopyIntent extra takes priority. If it is
            // non-empty but lacks the keyword, the field stays empty and the clipboard is not
            // consulted.
            String shared = AppHelper.extractUrl(getIntent().getStringExtra("CopyIntent"));
            if (shared != null && !shared.equals("")) {
                if (shared.contains(facebookKeyword)) {
                    urlInput.setText(shared);
                }
            } else {
                // Both clipboard branches read the text of the first clip item and copy it into
                // the field only when it contains the keyword; an empty clipboard just logs.
                if (!clipboard.hasPrimaryClip()) {
                    Log.d(ContentValues.TAG, "PasteText");
                } else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                    if (clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(facebookKeyword)) {
                        urlInput.setText(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                    }
                } else {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    if (item.getText().toString().contains(facebookKeyword)) {
                        urlInput.setText(item.getText().toString());
                    }
                }
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    // Requests the story buckets of the logged-in account with the saved session cookies
    public void loadStories() {
        // The spinner stays up until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        ANRequest.PostRequestBuilder post = AndroidNetworking.post("https://www.facebook.com/api/graphql/");
        post.addHeaders("accept-language", "en,en-US;q=0.9,fr;q=0.8,ar;q=0.7");
        // The cookie header and the fb_dtsg body field reuse the values stored under fbCookies and
        // fbKey, so this call depends on those preferences being filled in.
        post.addHeaders("cookie", PrefsHelper.getInstance(context).getString("fbCookies"));
        post.addHeaders("user-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
        post.addHeaders("Content-Type", "application/json");
        post.addBodyParameter("fb_dtsg", PrefsHelper.getInstance(context).getString("fbKey"));
        // The variables JSON asks for up to 200 buckets with no initial bucket; doc_id picks the
        // stored GraphQL query.
        post.addBodyParameter("variables", "{\"bucketsCount\":200,\"initialBucketID\":null,\"pinnedIDs\":[\"\"],\"scale\":3}");
        post.addBodyParameter("doc_id", "2893638314007950");
        post.setPriority(Priority.MEDIUM);
        post.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                // On a network or HTTP error only the spinner is hidden; the story row and list
                // keep whatever they showed before.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("JsonResp- " + response);
                if (response != null) {
                    try {
                        // The bucket edges sit at data.me.unified_stories_buckets. A missing key
                        // throws JSONException, which is printed, and the row is still made
                        // visible below.
                        JSONObject data = response.getJSONObject("data");
                        JSONObject me = data.getJSONObject("me");
                        JSONObject edges = me.getJSONObject("unified_stories_buckets");
                        Gson gson = new Gson();
                        Type dataSet = new TypeToken<EdgesModel>() {
                        }.getType();
                        EdgesModel edgesData = gson.fromJson(String.valueOf(edges), dataSet);
                        // The list is replaced only when the reply has at least one edge, so an
                        // empty reply leaves the previous stories showing. A new adapter is built
                        // on every successful load.
                        if (!edgesData.getEdgeModel().isEmpty()) {
                            storyNodes.clear();
                            storyNodes.addAll(edgesData.getEdgeModel());
                            storyAdapter = new FbStoryBucketAdapter(context, storyNodes, FacebookActivity.this);
                            storyRecycler.setAdapter(storyAdapter);
                            storyAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both success and parse failure, so the row is shown even if it has no
                // adapter yet.
                storyRecycler.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void loadAds() {
        // Only the first AdConfig in a successful, non-empty reply is used; failures and empty
        // bodies leave adData null and no ads load.
        APIClient.createUserService().getAdsData("com.androidnetworking").enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adData = response.body().get(0);
                    // Ads load only when getAdEnabled returns 0; any other value just logs that
                    // ads are off.
                    if (adData.getAdEnabled() == 0) {
                        AppHelper.showBannerAd(activity, adData);
                        AdRequest adRequest = new AdRequest.Builder().build();

                        InterstitialAd.load(activity, adData.getAdmobInter(), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdLoaded(InterstitialAd ad) {
                                        interstitialAd = ad;

                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("TAG", "The ad was dismissed.");
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                Log.d("TAG", "The ad failed to show.");
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Clearing the field once the ad is shown means each
                                                // loaded interstitial can be shown only one time.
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

    @Override
    public void onNodeClick(int position, NodeModel model) {
        // The details screen gets the bucket node id as pk and the owner's name, read from the
        // name member of story_bucket_owner, as fullname.
        startActivity(new Intent(activity, FBStoryDetailsActivity.class)
                .putExtra("pk", model.getNodeDataModel().getId())
                .putExtra("fullname", model.getNodeDataModel().getStory_bucket_owner().get("name").getAsString())
        );
    }

    public void hideLoginCard() {
        loginCard.setVisibility(View.GONE);
    }

    /**
     * Tray clicks from StoryItemListener are ignored on this screen.
     */
    @Override
    public void onTrayClick(int position, TrayModel tray) {

    }

    public void reload() {
        // Both lists are recreated instead of cleared, so the adapter built by loadSavedFiles
        // never shares a list with an older adapter.
        statusList = new ArrayList<>();
        savedFiles = new ArrayList<>();
        loadSavedFiles();
        // Set again on every reload; each call replaces the previous listener.
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
    }

    private void loadSavedFiles() {
        // Reads the same FBSaver folder name that VideoFetchTask passes to Downloader, which is
        // how new downloads appear here. If listFiles returns null, the list is left unchanged and
        // the empty text keeps its current state.
        File[] files = new File(AppHelper.getMoviesFolderPath(activity, "FBSaver")).listFiles();
        if (files != null) {
            try {
                if (files.length > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }

                try {
                    // Newest files first
                    Arrays.sort(files, (o1, o2) -> {
                        // Sorts by modified time, newest first: for files stamped 2000 and 1000,
                        // compare returns -1, so the 2000 file comes first; equal times return 0
                        // and keep no set order.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    });
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        // The file name fills both the first and last constructor arguments,
                        // alongside the file Uri and absolute path.
                        WhatsappStatusModel statusModel = new WhatsappStatusModel(
                                file.getName(), Uri.fromFile(file), files[i].getAbsolutePath(), file.getName());
                        statusList.add(statusModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                swipeRefresh.setRefreshing(false);
            }
        }
        // A new adapter and a two-column grid are installed on every call, even when the folder
        // could not be listed.
        WhatsappStatusAdapter adapter = new WhatsappStatusAdapter(activity, statusList, this);
        savedGrid.setLayoutManager(new GridLayoutManager(activity, 2));
        savedGrid.setAdapter(adapter);
    }

    /**
     * Fetches a page off the main thread with Jsoup and, back on the main thread, starts the video
     * download. Each instance must be executed only once, with the page address as its single
     * argument.
     */
    class VideoFetchTask extends AsyncTask<String, Void, Document> {
        Document document;

        @Override
        protected Document doInBackground(String... strings) {
            try {
                // An IOException is printed and the method returns the field, which is still null,
                // so onPostExecute receives null.
                document = org.jsoup.Jsoup.connect(strings[0]).get();
                Log.i("url", strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(ContentValues.TAG, "doInBackground: Error");
            }
            return document;
        }

        @Override
        protected void onPostExecute(Document document) {
            // The progress dialog shown in startDownload is hidden before any parsing, so it
            // closes on every outcome.
            UiHelper.hideProgressDialog();
            try {
                // The video address is published in the page's og:video meta tag
                videoUrl = document.select("meta[property=\"og:video\"]").first().attr("content");
                Log.e("onPostExecute: ", videoUrl);
                Toast.makeText(context, "url " + videoUrl, Toast.LENGTH_SHORT).show();
                // A missing og:video tag or a null page both end in the NullPointerException catch
                // below, and an empty content value stops here too; either way nothing is
                // downloaded.
                if (videoUrl.equals("")) {
                    return;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }
            try {
                // The FBSaver folder name links this download to loadSavedFiles, and onDownloaded
                // calls reload to rebuild the grid once the file is written.
                new Downloader(activity, videoUrl, 0, 0, "FBSaver").download(new Downloader.DownloadCallback() {
                    @Override
                    public void onDownloaded(String filePath) {
                        reload();
                    }
                });

                // Cleared as soon as the download is handed to Downloader; the grid is refreshed
                // by reload when onDownloaded fires.
                videoUrl = "";
                urlInput.setText("");
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (NullPointerException ew) {
                    ew.printStackTrace();
                }
            }
        }
    }

    private void startDownload() {
        try {
            // new URL throws for input with no scheme even if it passed Patterns.WEB_URL; the
            // catch then asks for a valid link.
            URL url = new URL(urlInput.getText().toString());
            String host = url.getHost();
            Log.e("initViews: ", host);
            if (host.contains("facebook")) {
                UiHelper.showProgressDialog(context);
                VideoFetchTask task = new VideoFetchTask();
                // The text is run through AppHelper.extractUrl again before being handed to the
                // task as the address to fetch.
                task.execute(AppHelper.extractUrl(urlInput.getText().toString()));
            } else {
                UiHelper.showShortToast(context, "Enter Valid Url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UiHelper.showShortToast(context, "Enter Valid Url");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Only a RESULT_OK return from the login screen opened with code 100 is handled. The
            // stored isFbLogin flag, not the result intent, then decides whether stories are
            // loaded.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                if (PrefsHelper.getInstance(context).getBoolean("isFbLogin")) {
                    hideLoginCard();
                    loadStories();
                    loggedInLayout.setVisibility(View.VISIBLE);
                    logoutButton.setVisibility(View.VISIBLE);
                } else {
                    loggedInLayout.setVisibility(View.GONE);
                    logoutButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Any exception here, including one from loadStories setup, is printed so returning
            // from login cannot crash the activity.
            ex.printStackTrace();
        }
    }
}
