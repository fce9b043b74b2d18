/*
 * Shows a preview of one video template and lets the user share it, report it, or start making a
 * video from it. onCreate reads the template's details from the launching intent, binds the views,
 * requests the ad config and builds the premium and download dialogs. onStart then builds an
 * ExoPlayer that loops the preview. The create button goes through openSelectImage, which premium
 * templates reach only after a rewarded ad. When the template folder is missing, openSelectImage
 * starts SelectImageActivity for a result and downloads the zip at the same time; unzipFile sets
 * downloadDone, and onActivityResult polls that flag before it opens VideoEditorActivity.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.material.textfield.TextInputEditText;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.MyApplication;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.view.VideoShareDialog;
import com.bellaren.shortly.network.APIClient;

import com.downloader.Progress;
import app.util.UiHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all UI, player, ad and download state for one preview. The activity field is this same
 * instance, and it serves as the Context for dialogs, toasts, ads and PRDownloader callbacks.
 */
public class PreviewTemplate extends AppCompatActivity {

    private Activity activity;
    private ImageView backButton;
    private TextView titleText;
    private TextView userNameText;

    private PlayerView playerView;
    private CardView createVideoButton;
    private SimpleExoPlayer player;
    private ProgressBar playerProgress;
    private TextView viewsText;
    private TextView createsText;
    private LottieAnimationView shareButton;
    private ImageView shareWhatsappButton;
    private ImageView reportButton;
    private GifImageView premiumIcon;

    /**
     * Id returned by PRDownloader when the current template download starts. It is static, so
     * every instance shares it. The cancel button and the download error callback both read it to
     * cancel that same request.
     */
    public static int downloadId;

    private String videoId;
    private String userName;
    /**
     * An empty string means no reason has been picked, and submitReport refuses to send until the
     * radio group sets one. Because it is a field, a reason picked in one report dialog carries
     * over to the next dialog opened in the same activity.
     */
    private String reportReason = "";
    /**
     * Set by initPlayer from the "video_link" extra and passed to both share dialogs, so it is
     * null until onStart has built the player.
     */
    String videoLink;
    private Dialog downloadDialog;

    /**
     * Turns true only at the end of a successful unzipFile. The runnable posted by
     * onActivityResult polls it to decide when to open the editor.
     */
    private boolean downloadDone = false;

    // Ads
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Loaded on demand when the user taps yes in the premium dialog. It is set back to null once
     * the ad shows, is dismissed, or the dialog is closed, so each unlock attempt loads a fresh
     * ad.
     */
    private RewardedAd rewardedAd;
    /**
     * First AdConfig returned by loadAds. It stays null until that response arrives, and for good
     * if the call fails, and onPremiumYesClicked checks it before requesting a rewarded ad.
     */
    public AdConfig adData;

    private Dialog premiumDialog;
    private ProgressBar adProgress;
    /**
     * Set only by the rewarded-ad reward callback. It lives only in this activity instance, so a
     * recreated preview asks for the ad again.
     */
    private boolean premiumUnlocked;

    private ProgressBar downloadProgress;

    /**
     * Derived in onCreate from the last path segment of zip_link, cut at the first dot. A link
     * ending in "/t/wedding01.zip" gives "wedding01", and one ending in "/t/a.b.zip" gives "a". It
     * names both the extracted folder under "ae" and the downloaded "<zipName>.zip".
     */
    String zipName;
    private String zipLink;
    private String template;
    String videoTitle;

    /**
     * Tags the SelectImageActivity launch made on the download path, so onActivityResult reacts
     * only to that result.
     */
    private int requestCode = 1003;

    /**
     * Copies the bundled watermark.mp4 asset to path in 1 KB chunks, replacing any file already
     * there. Any exception is caught and dropped, so the caller gets no signal whether the copy
     * worked.
     */
    private void copyWatermark(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        InputStream in;
        OutputStream out = null;
        try {
            in = assetManager.open("watermark.mp4");

            out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Counts a create on the server, then opens image selection. A non-numeric id makes parseInt
     * throw, which is caught, so only the counter update is skipped. After either branch it always
     * copies the watermark and stops the preview player.
     */
    private void openSelectImage() {
        try {
            incrementCreates(Integer.parseInt(videoId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the static selection counter on SelectImageActivity so picks from an earlier
        // template do not carry over.
        SelectImageActivity.selectedCount = 0;

        // An existing folder named zipName under "ae" is the only test that the template is
        // already extracted. unzipFile deletes that folder when extraction fails, so a failed
        // template is fetched again the next time.
        File templateDir = new File(AppUtils.getFilesSubdir(activity, "ae"), zipName);

        if (templateDir.exists()) {
            // Cached path: plain startActivity, with no result expected and no download.
            Intent intent = new Intent(PreviewTemplate.this, SelectImageActivity.class);
            intent.putExtra("filepath", AppUtils.getFilesSubdir(activity, "ae"));
            intent.putExtra("code", zipName);
            intent.putExtra("template", getIntent().getStringExtra("template"));
            intent.putExtra("templateType", getIntent().getStringExtra("templateType"));
            intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(PreviewTemplate.this, SelectImageActivity.class);
            intent.putExtra("filepath", AppUtils.getFilesSubdir(activity, "ae"));
            intent.putExtra("code", zipName);
            intent.putExtra("template", getIntent().getStringExtra("template"));
            intent.putExtra("templateType", getIntent().getStringExtra("templateType"));
            intent.putExtra("fromDownloading", "");
            intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));

            // Started for a result before the download begins, so the user can pick images while
            // the zip downloads. The result comes back to onActivityResult with requestCode 1003.
            startActivityForResult(intent, requestCode);

            // The zip is saved into the same "ae" directory that onDownloadComplete later extracts
            // into.
            downloadTemplate(AppUtils.getFilesSubdir(activity, "ae"));
        }

        // The watermark is copied into the ".watermark" subdirectory on every create tap, whether
        // or not a download was needed.
        File watermarkFile = new File(AppUtils.getFilesSubdir(activity, ".watermark"), "watermark.mp4");
        copyWatermark(getApplicationContext(), watermarkFile.getAbsolutePath());

        // Stops playback but does not release the player; onStop and onPause do the releasing.
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Returns the field's current text as a String; submitReport uses it for its empty checks.
     */
    private String readText(TextInputEditText editText) {
        return editText.getText().toString();
    }

    /**
     * Looks up every view that the handlers and the player use. It must run after setContentView,
     * and before any listener is set, because onCreate sets listeners on these fields directly.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.videoTitle);
        playerView = findViewById(R.id.playerView);
        createVideoButton = findViewById(R.id.createVideo);
        playerProgress = findViewById(R.id.progressBar_exoplayer);
        viewsText = findViewById(R.id.tv_views);
        createsText = findViewById(R.id.tv_creates);
        shareButton = findViewById(R.id.share);
        shareWhatsappButton = findViewById(R.id.shareWp);
        userNameText = findViewById(R.id.userName);
        premiumIcon = findViewById(R.id.ivPremium);
        reportButton = findViewById(R.id.ivReport);
    }

    /**
     * Shows the interstitial, if one is loaded, before the share dialog. onShareClicked shows it
     * after the dialog and passes 1 instead of 2 as the last argument.
     */
    private void onShareWhatsappClicked(View v) {

        AppUtils.showInterstitialAd(interstitialAd, activity);
        new VideoShareDialog(activity, videoLink, 1, 2);
    }

    /**
     * Goes through onBackPressed so the player is stopped and released along with the normal back
     * handling.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Delegates to the create button, so the icon gets exactly the same premium gating.
     */
    private void onPremiumIconClicked(View v) {
        createVideoButton.performClick();
    }

    /**
     * Maps the checked radio button to the reason text sent to the server. Any other id leaves the
     * previous reason in place.
     */
    private void onReportReasonChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.copyright:
                reportReason = "Copyright";
                break;
            case R.id.sexual:
                reportReason = "Nudity or Sexuality";
                break;
            case R.id.inappropriate:
                reportReason = "Inappropriate Content";
                break;
            case R.id.other:
                reportReason = "Other";
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order: reason, then message, name and email. The first empty
     * one gets focus and a toast, and nothing is sent. Only when all four are filled does it call
     * sendReport and close the dialog.
     */
    private void submitReport(TextInputEditText cMessage, TextInputEditText cName, TextInputEditText cEmail, Dialog dialog, RadioGroup group, View view) {
        if (!UiHelper.isEmptyValue(reportReason)) {
            if (UiHelper.isEmptyValue(readText(cMessage))) {
                cMessage.requestFocus();
                Toast.makeText(activity, "Please Enter Your Additional Message", Toast.LENGTH_SHORT).show();
            } else if (UiHelper.isEmptyValue(readText(cName))) {
                cName.requestFocus();
                Toast.makeText(activity, "Please Enter Your Name", Toast.LENGTH_SHORT).show();
            } else if (UiHelper.isEmptyValue(readText(cEmail))) {
                cEmail.requestFocus();
                Toast.makeText(activity, "Please Enter Your Email", Toast.LENGTH_SHORT).show();
            } else {
                sendReport(videoId,
                        reportReason,
                        cMessage.getText().toString(),
                        cName.getText().toString(),
                        cEmail.getText().toString());
                dialog.dismiss();
            }
        } else {
            group.requestFocus();
            Toast.makeText(activity, "Please Select Report Reason.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new report dialog on each tap and wires the radio group and the submit card to it.
     * The text fields are looked up inside the dialog's own layout.
     */
    private void showReportDialog(View view) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_report);
        RadioGroup myRadioGroup = dialog.findViewById(R.id.radioReport);
        dialog.show();

        myRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onReportReasonChanged(group, checkedId));
        TextInputEditText cMessage = dialog.findViewById(R.id.textcMessage);
        TextInputEditText cEmail = dialog.findViewById(R.id.textcEmail);
        TextInputEditText cName = dialog.findViewById(R.id.textcName);
        CardView done = dialog.findViewById(R.id.submit);
        done.setOnClickListener(view1 -> submitReport(cMessage, cName, cEmail, dialog, myRadioGroup, view1));
    }

    /**
     * Premium templates need premiumUnlocked, which only a rewarded ad grants; until then the
     * premium dialog is shown. Free templates go straight to openSelectImage.
     */
    private void onCreateVideoClicked(View v) {
        if (premium) {
            if (premiumUnlocked) {
                openSelectImage();
            } else {
                premiumDialog.show();
            }
        } else {
            openSelectImage();
        }
    }

    private void onShareClicked(View v) {
        new VideoShareDialog(activity, videoLink, 1, 1);
        AppUtils.showInterstitialAd(interstitialAd, activity);
    }

    /**
     * Closing the dialog drops any rewarded ad already loaded, so the next yes tap starts a new
     * load.
     */
    private void onPremiumCloseClicked(View v) {
        premiumDialog.dismiss();
        if (rewardedAd != null)
            rewardedAd = null;
        adProgress.setVisibility(View.GONE);
    }

    /**
     * Does the same as the close icon: dismiss, forget the loaded ad, and hide the spinner.
     */
    private void onPremiumNoClicked(View v) {
        premiumDialog.dismiss();
        if (rewardedAd != null)
            rewardedAd = null;
        adProgress.setVisibility(View.GONE);
    }

    /**
     * Starts a rewarded-ad unlock. It loads an ad only when the ad config has arrived with
     * adEnabled 0 and no ad object is currently held; otherwise it just shows a toast. A loaded ad
     * is shown at once, and earning the reward unlocks the template and continues into
     * openSelectImage.
     */
    private void onPremiumYesClicked(View view) {
        adProgress.setVisibility(View.VISIBLE);

        Toast.makeText(activity, "Please Wait", Toast.LENGTH_SHORT).show();
        if (adData != null && adData.getAdEnabled() == 0) {
            if (rewardedAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, adData.getAdmobReward(),
                        adRequest,
                        new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                rewardedAd = null;
                                Toast.makeText(activity, "Ad Not loaded", Toast.LENGTH_SHORT).show();
                                adProgress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // The callback parameter shadows the field, which is why the field
                                // is reached through PreviewTemplate.this.
                                PreviewTemplate.this.rewardedAd = rewardedAd;

                                adProgress.setVisibility(View.GONE);
                                PreviewTemplate.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        adProgress.setVisibility(View.GONE);
                                        Toast.makeText(activity, "Sorry, Ad Not Loaded", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Clearing the reference on dismiss, and also on show,
                                        // keeps an ad that has been used from being shown twice;
                                        // the next tap loads another.
                                        PreviewTemplate.this.rewardedAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        PreviewTemplate.this.rewardedAd = null;
                                    }
                                });

                                // The reward listener is the only place that sets premiumUnlocked,
                                // so closing the ad early leaves the template locked.
                                PreviewTemplate.this.rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                    @Override
                                    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                                        Toast.makeText(activity, "Congratulations, You unlocked it", Toast.LENGTH_SHORT).show();
                                        adProgress.setVisibility(View.GONE);
                                        premiumDialog.dismiss();
                                        premiumUnlocked = true;
                                        openSelectImage();
                                    }
                                });
                            }
                        });
            } else {
                Toast.makeText(PreviewTemplate.this, "Ad Not loaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PreviewTemplate.this, "Ad Not loaded.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Closes the dialog only while the activity is not finishing, then cancels the request by the
     * shared downloadId. Any exception from either step is printed and dropped.
     */
    private void onCancelDownloadClicked(View v) {
        try {
            if (!isFinishing())
                downloadDialog.dismiss();
            com.downloader.PRDownloader.cancel(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a blocking OkHttp GET to addCreated.php on an AsyncTask background thread. The server
     * answers with a JSON array, and the first object's "created" value is the new total, which
     * onPostExecute writes to createsText on the main thread. An IO or JSON error makes
     * doInBackground return null.
     */
    public void incrementCreates(final int id) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                Request request;

                Request.Builder requestBuilder = new Request.Builder();
                // id is an int, so it goes into the query without encoding.
                requestBuilder.url(APIClient.baseUrlFromJNI() + "addCreated.php?id=" + id);

                request = requestBuilder.build();

                try {
                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray jsonArray = new JSONArray(response.body().string());

                    JSONObject first = jsonArray.getJSONObject(0);

                    // For a body of [{"created":42}] this returns 42, which onPostExecute then
                    // formats through AppUtils.formatCount.
                    return first.getInt("created");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onPostExecute(Integer count) {
                createsText.setText("" + AppUtils.formatCount(count));
            }

        }.execute();
    }

    /**
     * Sends a report with a GET request through AndroidNetworking at high priority. The message,
     * email and name pass through encodeParam, while the id, reason and device id are appended
     * unchanged. The server's "response" string is shown as a toast, and on error the error detail
     * is shown instead.
     */
    public void sendReport(String id, String reason, String message, String name, String email) {
        com.androidnetworking.common.ANRequest.GetRequestBuilder anReq = com.androidnetworking.AndroidNetworking.get(
                APIClient.baseUrlFromJNI() + "addReport.php?id=" + id
                        + "&reason=" + reason
                        + "&device-id=" + AppUtils.getAndroidId(activity)
                        + "&message=" + encodeParam(message)
                        + "&email=" + encodeParam(email)
                        + "&name=" + encodeParam(name));
        anReq.setPriority(com.androidnetworking.common.Priority.HIGH);
        anReq.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                Toast.makeText(activity, "" + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {

                    try {
                        String response = jsonObject.getString("response");
                        Toast.makeText(activity, "" + response, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Encodes user-entered text for use as a query parameter value
    private String encodeParam(String value) {
        // A null value is returned as is, and string concatenation in sendReport then writes it as
        // the text "null".
        if (value == null)
            return value;
        try {
            // Encodes spaces as '+' and reserved characters as %XX, so "a b&c" becomes "a+b%26c"
            // and cannot split the query. Every Java platform must support UTF-8, so the fallback
            // below returns raw text only in theory.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Follows the same pattern as incrementCreates, but calls addViews.php and reads "views";
     * onCreate calls it once when the preview opens.
     */
    public void incrementViews(final int id) {
        new AsyncTask<Integer, Void, Integer>() {
            @Override
            public Integer doInBackground(Integer... params) {
                OkHttpClient client = new OkHttpClient();
                Request request;

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(APIClient.baseUrlFromJNI() + "addViews.php?id=" + id);

                request = requestBuilder.build();

                try {
                    okhttp3.Response response = client.newCall(request).execute();

                    JSONArray jsonArray = new JSONArray(response.body().string());

                    JSONObject first = jsonArray.getJSONObject(0);

                    return first.getInt("views");

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onPostExecute(Integer count) {
                viewsText.setText("" + AppUtils.formatCount(count));
            }

        }.execute();
    }

    /**
     * Downloads the template zip into filepath as zipName plus ".zip", showing the full-screen
     * download dialog while it runs. On completion the zip is extracted into the "ae" directory.
     * On error the user sees a toast, the request is cancelled, the dialog is closed and the
     * preview is left.
     */
    public void downloadTemplate(String filepath) {

        // The dialog is not shown while the activity is finishing, since showing a dialog for a
        // finishing activity's window can fail.
        if (!isFinishing())
            downloadDialog.show();

        com.downloader.request.DownloadRequestBuilder builder = com.downloader.PRDownloader.download(zipLink, filepath, zipName + ".zip");
        builder.setPriority(com.downloader.Priority.HIGH);
        com.downloader.request.DownloadRequest downloadRequest = builder.build();
        downloadRequest.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Integer percent, truncated. For example, 3,000,000 of 12,000,000 bytes gives 25,
                // and 11,990,000 of 12,000,000 gives 99.
                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                // The bar is never set to 100 here, so it stops at 99 at most while extraction
                // runs; the dialog closes when unzipFile finishes.
                if ((int) progressPercent != 100)
                    downloadProgress.setProgress((int) progressPercent);
            }
        });

        // The id is stored in the static field so the cancel button and the error callback below
        // can cancel this request.
        downloadId = downloadRequest.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onError(com.downloader.Error e) {
                Toast.makeText(activity, "Unable to Download template. Please try again later.", Toast.LENGTH_SHORT).show();
                com.downloader.PRDownloader.cancel(downloadId);
                downloadDialog.dismiss();
                // Leaving through onBackPressed also stops and releases the player.
                onBackPressed();
            }

            @Override
            public void onDownloadComplete() {
                try {
                    // filepath is the same "ae" directory, so the zip sits next to the folder it
                    // expands into. An IOException thrown before unzipFile's own try begins, such
                    // as the zip failing to open, is only printed here, and downloadDone stays
                    // false.
                    unzipFile(new File(filepath, zipName + ".zip"), new File(AppUtils.getFilesSubdir(activity, "ae")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the ad config for this package. Only the first list entry is used. A config with
     * adEnabled 0 enables the banner and interstitial ads; network failure or an empty list leaves
     * adData null, which disables rewarded unlock.
     */
    public void loadAds() {
        // Retrofit runs the call asynchronously and delivers the callback on the main thread,
        // where adData and the ad fields are updated.
        Call<List<AdConfig>> call = APIClient.createUserService()
                .getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");

        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        adData = response.body().get(0);

                        if (adData.getAdEnabled() == 0) {

                            AppUtils.showBannerAd(activity, adData);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // The interstitial is loaded once per activity creation.
                            // onAdShowedFullScreenContent clears the reference and nothing in this
                            // class loads another, so later showInterstitialAd calls receive null.
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adData.getAdmobInter(), adRequest,
                                    new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            // Handle the error
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                                            // The interstitialAd reference will be null until
                                            // an ad is loaded.
                                            interstitialAd = ad;
                                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.
                                                    Log.d("TAG", "The ad was dismissed.");
                                                }

                                                @Override
                                                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                                    // Called when fullscreen content failed to show.
                                                    Log.d("TAG", "The ad failed to show.");
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when fullscreen content is shown.
                                                    // Make sure to set your reference to null so you don't
                                                    // show it a second time.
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
            }

            // A network failure leaves adData null, and the rewarded unlock then answers with "Ad
            // Not loaded.".
            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a new player every time, playing video_link through the app-wide simpleCache so
     * replays can be served from it, autoplaying and looping with REPEAT_MODE_ALL.
     */
    public void initPlayer() {

        // Read again on every build, so the share buttons always use the link from the launching
        // intent.
        videoLink = getIntent().getStringExtra("video_link");

        // Each call creates a new player and attaches it to the view; the caller has to release
        // the previous one, which onResume does before calling this.
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(getApplicationContext())).setTrackSelector(new DefaultTrackSelector()).build();
        playerView.setPlayer(player);


        // Wraps the network source in the app-wide simpleCache, using "ShortlyApp1" as the HTTP
        // user agent for the upstream factory.
        com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory cacheDataSourceFactory =
                new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(MyApplication.simpleCache, new DefaultDataSourceFactory(this,
                        "ShortlyApp1"));

        try {
            // An exception while preparing shows a toast, but the player is kept and the listener
            // and touch handling are still attached.
            player.prepare(new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(videoLink)));
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something Went Wrong... Clear App Data & Try Again", Toast.LENGTH_SHORT).show();
        }
        player.addListener(new Player.EventListener() {
            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // The spinner shows only in the buffering state and is hidden for idle, ready and
                // ended.
                playerProgress.setVisibility((state == Player.STATE_BUFFERING) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }
        });

        // The listener returns true for every event, so the view's own touch handling never sees
        // taps and only the gesture detector below controls play and pause.
        playerView.setOnTouchListener(new View.OnTouchListener() {

            private GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap only resumes playback; it never pauses.
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);

                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        playerView.hideController();
                    } else {

                        new Handler(getMainLooper()).postDelayed(() -> stopPlayback(), 100);

                    }

                    return true;
                }

                private void stopPlayback() {
                    player.setPlayWhenReady(false);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the SelectImageActivity launch made on the download path, and only when
        // it returned RESULT_OK.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // Polls every 100 ms until unzipFile sets downloadDone, because the user may come back
            // from SelectImageActivity before download and extraction end. If download or
            // extraction fails, the preview finishes and the poll stops.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (downloadDone) {
                        AppUtils.showInterstitialAd(interstitialAd, activity);
                        handler.removeCallbacks(this);

                        Intent intent = new Intent(PreviewTemplate.this, VideoEditorActivity.class);
                        intent.putExtra("filepath", AppUtils.getFilesSubdir(activity, "ae"));
                        // The editor gets the "code" extra from this activity's own intent, while
                        // SelectImageActivity was given zipName.
                        intent.putExtra("code", getIntent().getStringExtra("code"));
                        intent.putExtra("templateType", getIntent().getStringExtra("templateType"));
                        intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
                        startActivity(intent);
                        // The preview finishes after the editor starts, so going back from the
                        // editor does not return here.
                        finish();
                    } else if (!isFinishing()) {
                        handler.postDelayed(this, 100);
                    }
                }
            };

            handler.postDelayed(r, 100);

        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the player is stopped and released; the field keeps the released
        // player.
        super.onBackPressed();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * activity must be assigned before setupPremiumDialog and setupDownloadDialog, because both
     * build their dialogs and ads with it. The download dialog is built before the create button's
     * listener is attached, so downloadTemplate always finds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_template);

        activity = this;

        bindViews();
        loadAds();
        setupPremiumDialog();

        if (savedInstanceState != null) {
            savedInstanceState.getInt("play_time");
        }

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            videoTitle = intent.getStringExtra("videoTitle");
            videoId = intent.getStringExtra("id");
            userName = intent.getStringExtra("userName");
            // premium defaults to false when the extra is absent; without any extras it keeps its
            // field default, which is also false.
            premium = intent.getBooleanExtra("premium", false);

            titleText.setText(AppUtils.toTitleCase(videoTitle));

            zipLink = getIntent().getStringExtra("zip_link");

            template = getIntent().getStringExtra("template");

            Log.i("notify_json", "" + template);

            // The text after the last '/' is split on dots and the first piece is kept, which is
            // the example traced on the zipName field.
            zipName = zipLink.substring(zipLink.lastIndexOf('/') + 1).split("\\.")[0];

            // All parsing shares one try. A non-numeric "views" extra therefore skips setting the
            // creates count and the incrementViews call as well, while the user name is already
            // set.
            try {
                userNameText.setText("By " + AppUtils.toTitleCase(userName));
                viewsText.setText("" + AppUtils.formatCount(Integer.parseInt(intent.getStringExtra("views"))));
                createsText.setText("" + AppUtils.formatCount(Integer.parseInt(intent.getStringExtra("creates"))));
                incrementViews(Integer.parseInt(videoId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        backButton.setOnClickListener(v -> onBackClicked(v));

        // The premium icon is shown only for premium templates; tapping it forwards to the create
        // button.
        if (premium) {
            premiumIcon.setVisibility(View.VISIBLE);
        } else {
            premiumIcon.setVisibility(View.GONE);
        }

        premiumIcon.setOnClickListener(v -> onPremiumIconClicked(v));

        setupDownloadDialog();

        reportButton.setOnClickListener(v -> showReportDialog(v));
        createVideoButton.setOnClickListener(v -> onCreateVideoClicked(v));
        shareButton.setOnClickListener(v -> onShareClicked(v));
        shareWhatsappButton.setOnClickListener(v -> onShareWhatsappClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * On first launch onStart has already built a player, so this branch also runs then, releasing
     * that player and building another in its place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.stop();
            player.release();

            initPlayer();
        }
    }

    /**
     * Builds the player each time the activity becomes visible; onStop releases it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initPlayer();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and releases the player whenever the activity leaves the screen.
        player.stop();
        player.release();
    }

    /**
     * Read from the "premium" extra in onCreate, this flag decides whether the create button
     * requires the rewarded-ad unlock.
     */
    boolean premium = false;

    /**
     * Builds the premium dialog once per activity with its own style and window animation, and
     * wires its close, no and yes buttons. It keeps the spinner in adProgress for the rewarded-ad
     * callbacks to show and hide.
     */
    public void setupPremiumDialog() {
        // DIALOG PREMIUM
        premiumDialog = new Dialog(activity, R.style.MyAlertDialog);
        premiumDialog.setContentView(R.layout.dialog_layout_premium);
        Window window = premiumDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.VideoQualityDialogAnimation;
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ImageView ivClose = premiumDialog.findViewById(R.id.iv_close);
        LinearLayout cvNo = premiumDialog.findViewById(R.id.cv_no);
        RelativeLayout cvYes = premiumDialog.findViewById(R.id.cv_yes);
        adProgress = premiumDialog.findViewById(R.id.pb_loading);

        ivClose.setOnClickListener(v -> onPremiumCloseClicked(v));
        cvNo.setOnClickListener(v -> onPremiumNoClicked(v));
        cvYes.setOnClickListener(v -> onPremiumYesClicked(v));
    }

    /**
     * Builds the download dialog once per activity: full screen, transparent background, and not
     * cancellable by back or an outside tap, so only the cancel card, completion or an error
     * closes it. It also loads a native ad into the dialog's placeholder.
     */
    public void setupDownloadDialog() {
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);

        // downloadTemplate's progress listener writes to this bar, so it must be looked up before
        // any download starts.
        downloadProgress = downloadDialog.findViewById(R.id.progress_download_video);

        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        downloadProgress.setProgress(0);

        CardView cancelDownload = downloadDialog.findViewById(R.id.ll_cancel_download);
        cancelDownload.setOnClickListener(view -> onCancelDownloadClicked(view));

        AppUtils.loadNativeAd(activity, downloadDialog.findViewById(R.id.fl_adplaceholder));

    }

    /**
     * Extracts every entry of the template zip under destination, then deletes the zip and sets
     * downloadDone. Any failure after the stream opens, also in one entry, removes the extracted
     * template folder, says so and leaves the preview as a failed download does, so downloadDone
     * stays false.
     */
    public void unzipFile(File file, File destination) throws IOException {

        // The stream is opened before the try, so a missing or unreadable zip throws to the caller
        // without the cleanup below.
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The canonical destination path is the base for the containment check on each entry.
            // An entry "tmpl/img.png" resolves inside it and is accepted, while "tmpl/../../x"
            // resolves outside and throws.
            String destinationPath = destination.getCanonicalPath();

            while ((ze = zis.getNextEntry()) != null) {
                File entryFile = new File(destination, ze.getName());
                String entryPath = entryFile.getCanonicalPath();
                // The separator is appended before comparing so a sibling folder is not mistaken
                // for a child. With a destination of "/d/ae", the entry path "/d/ae2/f" starts
                // with "/d/ae" but not with "/d/ae/", so it is rejected.
                if (!entryPath.equals(destinationPath)
                        && !entryPath.startsWith(destinationPath + File.separator))
                    throw new IOException("Entry is outside of the target dir: " + ze.getName());
                // Directory entries create themselves, and file entries make sure their parent
                // exists, so zips that omit directory entries still extract.
                File dir = ze.isDirectory() ? entryFile : entryFile.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(entryFile);
                try {
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies exactly one file before getNextEntry moves on.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    Log.d("unZipException_file__", "" + e);
                    throw e;
                } finally {
                    // Each output file is closed whether or not the copy threw, before the
                    // exception reaches the outer catch.
                    fout.close();
                }
            }
            // The dialog is dismissed only if it is still showing.
            if (downloadDialog.isShowing())
                downloadDialog.dismiss();
            // The zip is deleted only after every entry has been extracted; on failure it stays in
            // place.
            file.delete();
            // Setting this flag last means the editor cannot open before all files are written.
            downloadDone = true;
        } catch (Exception e) {
            Log.d("unZipException_file__", "" + e);
            // Removes the folder named zipName that openSelectImage checks, so a half-extracted
            // template is downloaded again the next time.
            FileUtils.deleteQuietly(new File(destination, zipName));
            Toast.makeText(activity, "Unable to Download template. Please try again later.", Toast.LENGTH_SHORT).show();
            downloadDialog.dismiss();
            onBackPressed();
        } finally {
            // The zip stream is closed on both the success path and the failure path.
            zis.close();
        }

    }

}
