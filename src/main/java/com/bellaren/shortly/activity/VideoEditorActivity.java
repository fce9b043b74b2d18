/*
 * Previews and exports a template video. A Lottie animation with the user's images swapped into
 * its editable assets plays together with an overlay video and an audio track, and the user can
 * edit text layers, crop, reorder, pick music and choose a quality. Export runs in two stages:
 * VideoExporter renders the animation frames to a temporary mp4, then ExportCallback runs FFmpeg
 * to alpha-merge the overlay onto that render, add audio and an optional watermark, and open
 * SaveVideoActivity. The static image, audio and index fields are shared with the picker, reorder
 * and music activities. The watermarkEnabled flag is switched by the ad callbacks and read when
 * the FFmpeg command is built.
 */
package com.bellaren.shortly.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.GiftVideoView;
import com.bellaren.shortly.adapter.ImageListAdapter;
import com.bellaren.shortly.adapter.TextInputAdapter;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.network.APIClient;
import com.bellaren.shortly.video.export.ExportConfig;
import com.bellaren.shortly.video.export.VideoExporter;
import com.yalantis.ucrop.UCrop;

import ui.dialog.base.OptionDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static fields below are read and written across activities, so their values outlive a single
 * editor instance.
 */
public class VideoEditorActivity extends AppCompatActivity {
    /**
     * Index into imagePaths of the image being cropped; reset to 0 when the preview ends, and left
     * equal to imagePaths.size() after a reorder result.
     */
    public static int selectedIndex = -1;
    /**
     * Aspect ratio handed to uCrop in startCrop; both start at 0 and are only read there.
     */
    public static int aspectRatioX = 0;
    public static int aspectRatioY = 0;
    /**
     * Request codes passed to startActivityForResult in openReorder and openMusicPicker and
     * matched in onActivityResult.
     */
    public static int REQUEST_ARRANGE_ORDER = 1252;
    public static int REQUEST_MUSIC = 1253;
    /**
     * Audio file chosen in loadTemplate; read again when the player is rebuilt after a music
     * result and by FFmpeg's amovie filter on export.
     */
    public static String audioPath;
    /**
     * One file path per selected image; position i fills the Lottie asset whose id is
     * editableKeys[i]. Cleared and refilled by each loadTemplate.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    MediaPlayer mediaPlayer;
    ProgressDialog progressDialog;
    LottieAnimationView animationView;
    CheckBox musicCheckBox;
    /**
     * Set to this in onCreate right after bindViews; the ad callbacks and dialogs use it as their
     * Context.
     */
    Activity activity;
    RecyclerView imageRecycler;
    ImageListAdapter imageAdapter;
    // Dialogs
    private Dialog qualityDialog;
    /**
     * Full-screen, non-cancelable progress dialog from setupExportProgressDialog; it stays up
     * through both rendering and FFmpeg encoding.
     */
    private Dialog exportDialog;
    private OptionDialog watermarkAdDialog;
    /**
     * Opened by tapping the preview watermark; its remove button leads to onWatchAdClicked, and
     * removeWatermark dismisses it.
     */
    private Dialog watermarkDialog;
    /**
     * Rewarded ad currently loaded for display; set and cleared by the ad callbacks, and a
     * non-null value makes onWatchAdClicked skip loading.
     */
    RewardedAd interstitialAd;
    boolean adShowing;
    /**
     * Filled by the preload in loadAds when the server config enables ads.
     */
    private RewardedAd preloadedAd;
    // Views
    private ImageView backButton;
    private TextView titleText;
    private ImageView playButton;
    private CardView saveButton;
    private CardView changeTextButton;
    private CardView videoCard;
    /**
     * Names of the template's text layers, filled in loadTemplate; TextInputAdapter receives this
     * same list object.
     */
    private final List<String> textLayerNames = new ArrayList<>();
    private BottomSheetDialog textOptionSheet;
    /**
     * Second renderer that gets the same composition and bitmaps as animationView and is handed to
     * TextInputAdapter.
     */
    private LottieDrawable lottieDrawable;
    public CardView musicButton;
    public TextView reorderButton;

    // Assets/Paths
    private String templateJson;
    /**
     * Starts as the template folder path; loadTemplate then overwrites it with the chosen audio
     * file path.
     */
    private String assetDir;
    /**
     * Overlay video whose left half is the picture and right half its alpha mask, as the FFmpeg
     * crops and startPreview's half-width card both assume.
     */
    private String overlayPath;

    /**
     * First server ad configuration, set by loadAds; stays null until a non-empty successful
     * response arrives.
     */
    public AdConfig adConfig;
    /**
     * Both are set once the composition loads; halfDurationSec is where the FFmpeg watermark
     * switches corners and durationSec is the export's -t length.
     */
    public int halfDurationSec = 0;
    public int durationSec = 0;
    /**
     * Export size; these defaults are replaced by setQuality480 or setQuality1080.
     */
    public int outputWidth = 480;
    public int outputHeight = 852;
    /**
     * Counts editable elements while parsing template.json, then is reset and counts editable
     * assets fetched by the image delegates.
     */
    int editableCount = 0;
    /**
     * Passed to FFmpeg's amovie filter as its loop count, not as a level: "100" when the loop box
     * is checked, "1" otherwise.
     */
    String volume = "100";
    String dataJsonPath, imagesDir, templatePath;

    /**
     * Set to the editableKeys list itself after a crop and used to look up the cropped asset's
     * key.
     */
    ArrayList<String> imageKeys = new ArrayList<>();
    ArrayList<String> editableKeys = new ArrayList<>();

    /**
     * Animation length in milliseconds from getDuration; the denominator for the FFmpeg half of
     * the progress bar.
     */
    int durationMs = 0;
    /**
     * Asset widths and heights from data.json as strings, indexed in step with imagePaths when
     * bitmaps are rescaled.
     */
    ArrayList<String> assetWidths = new ArrayList<>();
    ArrayList<String> assetHeights = new ArrayList<>();
    /**
     * Height the watermark video is scaled to in FFmpeg; set by the quality methods.
     */
    int watermarkHeight = 65;
    /**
     * Template frame rate; 29 until data.json's fr is read, copied to ExportConfig.frameRate by
     * onExportClicked.
     */
    int frameRate = 29;
    /**
     * CRF string given to libx264, where lower values mean higher quality; the quality methods set
     * 15 or 10.
     */
    String crf = "15";
    /**
     * Read in ExportCallback.onComplete to choose the command with or without the watermark;
     * cleared by removeWatermark and the reward path, set again by exportWithWatermark and the
     * failed ad paths.
     */
    boolean watermarkEnabled = true;
    private VideoExporter videoExporter;
    /**
     * Execution id returned by FFmpeg.executeAsync for the encoding run.
     */
    private long exportId;
    /**
     * Reset to false before each playback start; the audio player starts only while it is false.
     */
    private boolean userPaused = false;
    /**
     * Render half of the export bar, 0 to 50, kept so FFmpeg progress can be added on top.
     */
    private int progressPercent;
    private ProgressBar exportProgress;
    private GiftVideoView giftVideoView;
    /**
     * Target of the frame render, then replaced in onComplete by the file VideoExporter reports.
     */
    private String outputPath;
    // Watermark
    private ImageView watermarkView;
    private String outputFileName;

    /**
     * Builds the bottom sheet with one editable entry per name in textLayerNames. It is called
     * from onCreate while the list is still empty, and again from loadTemplate once text layers
     * are found, which replaces the earlier sheet.
     */
    private void setupTextOptionSheet() {
        textOptionSheet = new BottomSheetDialog(activity);
        textOptionSheet.setContentView(R.layout.dialog_text_option);

        RecyclerView textRecyclerView = textOptionSheet.findViewById(R.id.textChangeRv);
        // The adapter gets both animationView and lottieDrawable so a text edit can reach both
        // renderers.
        TextInputAdapter adapter = new TextInputAdapter(activity, textLayerNames, animationView, lottieDrawable);
        textRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        textRecyclerView.setAdapter(adapter);

        CardView confirmButton = textOptionSheet.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this::closeTextOptions);
    }

    /**
     * Loads a rewarded ad and shows it at once, from the watermark choice dialog. The ad runs only
     * when adConfig exists and its adEnabled is 0; otherwise, or when an ad is already held, only
     * a toast appears and no export starts. A failed load or a failed show exports with the
     * watermark, and an earned reward exports without it.
     */
    private void loadRewardAd(ProgressBar progressBar, View view) {
        if (adConfig != null && adConfig.getAdEnabled() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, adConfig.getAdmobReward(), adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        interstitialAd = null;
                        Toast.makeText(activity, "Ad Not loaded", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        watermarkEnabled = true;
                        startExport();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd loadedAd) {
                        // The loaded ad is shown immediately rather than kept for later.
                        VideoEditorActivity.this.interstitialAd = loadedAd;
                        progressBar.setVisibility(View.GONE);
                        VideoEditorActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                progressBar.setVisibility(View.GONE);
                                VideoEditorActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, "Sorry, Ad Not Loaded", Toast.LENGTH_SHORT).show();
                                watermarkEnabled = true;
                                startExport();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field lets the next call load a fresh ad instead of
                                // taking the toast branch.
                                VideoEditorActivity.this.interstitialAd = null;
                            }
                        });
                        VideoEditorActivity.this.interstitialAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                Toast.makeText(activity, "Congratulations, You unlocked it", Toast.LENGTH_SHORT).show();
                                durationMs = (int) animationView.getDuration();
                                if (!isFinishing()) {
                                    // isFinishing keeps a dialog from being shown on an activity
                                    // that is closing, which would throw.
                                    exportDialog.show();
                                }
                                watermarkEnabled = false;
                                startExport();
                            }
                        });
                    }
                });
            } else {
                Toast.makeText(this, "Ad Not loaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Ad Not loaded.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads everything from the template folder named by the intent extras "filepath" and "code":
     * audio, image assignments, asset sizes, text layers and the Lottie composition. It then wires
     * playback and export and starts the preview. It needs the views onCreate finds before calling
     * it. With filepath "/f" and code "c", the folder is "/f/c", the data is "/f/c/res/data.json"
     * and the overlay is "/f/c/overlay.mp4".
     */
    private void loadTemplate() {
        String selectedTemplate = getIntent().getStringExtra("templateType");
        overlayPath = getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/overlay.mp4";

        assetDir = getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code");
        dataJsonPath = getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/res/data.json";
        imagesDir = getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/res/images";
        templatePath = getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/template.json";

        animationView = findViewById(R.id.lottieAnimationView);
        animationView.setRenderMode(RenderMode.HARDWARE);
        animationView.enableMergePathsForKitKatAndAbove(true);
        lottieDrawable = new LottieDrawable();

        // Tapping the animation only pauses, through togglePlayback; resuming is left to
        // playButton.
        animationView.setOnClickListener(this::togglePlayback);

        // Determine audio file name
        if (fileExists(assetDir, "audio.aac")) {
            // audio.aac is preferred over audio.mp3; when neither exists, music.mp3 is assumed
            // without a check.
            assetDir = assetDir + "/audio.aac";
        } else if (fileExists(assetDir, "audio.mp3")) {
            assetDir = assetDir + "/audio.mp3";
        } else {
            assetDir = assetDir + "/music.mp3";
        }

        // From here assetDir names the audio file, not the folder.
        audioPath = assetDir;

        // Prepare image file paths
        imagePaths.clear();
        // imagePaths is rebuilt by position from SelectImageActivity's static lists; an image with
        // an empty path falls back to the entry at the same index in selectedPaths.
        for (int i = 0; i < SelectImageActivity.selectedImages.size(); i++) {
            if (SelectImageActivity.selectedImages.get(i).getPath().equals("")) {
                imagePaths.add(SelectImageActivity.selectedPaths.get(i));
            } else {
                imagePaths.add(SelectImageActivity.selectedImages.get(i).getPath());
            }
        }

        String dataJson = "";
        try {
            // An unreadable data.json leaves dataJson empty, so the parse below throws at once,
            // frameRate stays 29 and the size lists stay empty.
            dataJson = readTextFile(dataJsonPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject data = new JSONObject(dataJson);
            // fr may be fractional; for example "29.97" becomes 29 after the cast.
            frameRate = (int) Double.parseDouble(data.getString("fr"));
            JSONArray assets = data.getJSONArray("assets");
            for (int i = 0; i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                // Widths and heights are kept as strings, one per asset in file order, and parsed
                // with Integer.parseInt where bitmaps are scaled.
                assetWidths.add(asset.getString("w"));
                assetHeights.add(asset.getString("h"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("ParsingErrorCheck", "" + e);
        }
        try {
            // Any failure while creating or preparing the player is printed, and loading
            // continues.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // templateJson holds the text of data.json, not template.json; the composition and text
        // layers below are read from it.
        templateJson = readFileAsJson(dataJsonPath);

        // The folder string passed is the images directory's modification time; the bitmaps
        // themselves come from the delegates set below.
        animationView.setImageAssetsFolder(String.valueOf(new File(imagesDir).lastModified()));
        imageAdapter = new ImageListAdapter(this, imagePaths, assetWidths, assetHeights, animationView);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageRecycler.setAdapter(imageAdapter);
        try {
            // dataJson is reused for template.json, whose elements array lists the editable image
            // keys.
            dataJson = SelectImageActivity.readFile(templatePath);
            Log.i("templateJson", templateJson);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            JSONObject composition = new JSONObject(templateJson);
            JSONArray layers = composition.getJSONArray("layers");
            JSONObject layer;
            // Text layers are collected only when the composition declares fonts. A layer counts
            // as text when it has a "t" member, and its "nm" name is what the sheet lists.
            if (composition.has("fonts")) {
                for (int i = 0; i < layers.length(); i++) {
                    layer = layers.getJSONObject(i);
                    if (layer.has("t")) {
                        String name = layer.getString("nm");
                        textLayerNames.add(name);
                    }
                }
                setupTextOptionSheet();
                changeTextButton.setVisibility(View.VISIBLE);
            } else {
                changeTextButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Only elements with editable equal to 1 add keys, and their order fixes which image
            // goes to which asset. A missing editable or key field throws and skips every element
            // after it.
            JSONArray elements = new JSONObject(dataJson).getJSONArray("elements");
            editableCount = 0;
            for (int i = 0; i < elements.length(); ++i) {
                JSONObject asset = elements.getJSONObject(i);
                int isEditable = asset.getInt("editable");
                String key = asset.getString("key");
                if (isEditable == 1) {
                    editableKeys.add(key);
                    editableCount++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set composition
        LottieComposition.Factory.fromJsonString(templateJson, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                animationView.setComposition(composition);
                lottieDrawable.setComposition(composition);
                // Seconds are rounded before halving with whole-number division: 15,400 ms gives
                // durationSec 15 and halfDurationSec 7, and 16,600 ms gives 17 and 8.
                halfDurationSec = (int) (Math.round(((double) animationView.getDuration()) / 1000) / 2);
                durationSec = (int) Math.round(((double) animationView.getDuration()) / 1000);
            }
        });

        // Reset here so it then counts each editable asset that a delegate fetches.
        editableCount = 0;

        // Both delegates do the same work, one registered on lottieDrawable and one on
        // animationView, and each pushes the bitmap into both renderers.
        lottieDrawable.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bitmap = null;

                try {
                    File imgFile;
                    // An editable asset id picks the image at the index of its key in
                    // editableKeys, so imagePaths needs at least as many entries as editableKeys.
                    // Other assets load from res/images by file name.
                    if (editableKeys.contains(asset.getId())) {
                        imgFile = new File(imagePaths.get(editableKeys.indexOf(asset.getId())));
                        editableCount++;
                    } else {
                        imgFile = new File(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/res/images", asset.getFileName());
                    }
                    InputStream is = new FileInputStream(imgFile);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The JPEG round trip at quality 90 drops any alpha channel before the image
                    // is scaled to the asset's exact width and height without filtering.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] byteArray = baos.toByteArray();
                    InputStream in = new ByteArrayInputStream(byteArray);
                    bitmap = BitmapFactory.decodeStream(in);
                    bitmap = Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), false);
                    animationView.updateBitmap(asset.getId(), bitmap);
                    VideoEditorActivity.this.lottieDrawable.updateBitmap(asset.getId(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Returns null when the file cannot be opened or read.
                return bitmap;
            }
        });

        // Set image providing delegate
        animationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bitmap = null;

                try {
                    File imgFile;
                    if (editableKeys.contains(asset.getId())) {
                        imgFile = new File(imagePaths.get(editableKeys.indexOf(asset.getId())));
                        editableCount++;
                    } else {
                        imgFile = new File(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/res/images", asset.getFileName());
                    }
                    InputStream is = new FileInputStream(imgFile);
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] byteArray = baos.toByteArray();
                    InputStream in = new ByteArrayInputStream(byteArray);
                    bitmap = BitmapFactory.decodeStream(in);
                    bitmap = Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), false);
                    animationView.updateBitmap(asset.getId(), bitmap);
                    VideoEditorActivity.this.lottieDrawable.updateBitmap(asset.getId(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return bitmap;
            }
        });
        // durationMs is read again in onExportClicked and startExport before it is used for
        // progress.
        durationMs = (int) animationView.getDuration();
        imageAdapter.notifyDataSetChanged();
        // The overlay is loaded paused; the listener below starts it when the animation starts and
        // rewinds it when the animation ends.
        giftVideoView.setVideoFromSD(overlayPath);
        giftVideoView.pause();
        playButton.setOnClickListener(this::onPlayClicked);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mediaPlayer.seekTo(0);
                mediaPlayer.pause();
                playButton.setVisibility((View.VISIBLE));
                // selectedIndex goes back to 0 whenever a preview run ends.
                selectedIndex = 0;
                giftVideoView.seekTo(0);
                giftVideoView.pause();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!giftVideoView.isPlaying()) {
                    giftVideoView.play();
                }
            }
        });
        // setupExportDialog must run before saveButton can open qualityDialog; it also applies the
        // 480p settings as the default.
        setupExportDialog();
        saveButton.setOnClickListener(this::showExportDialog);
        startPreview();
    }

    /**
     * Resumes the overlay, animation and audio from where togglePlayback or onPause stopped them.
     */
    private void onPlayClicked(View view) {
        userPaused = false;
        if (giftVideoView != null) {
            giftVideoView.play();
        }
        animationView.resumeAnimation();
        playButton.setVisibility((View.GONE));
        if (!userPaused && mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * Chooses 480p export settings from the overlay video's real size. An overlay 590 wide or 740
     * high counts as short and keeps 590 by 740 with a 50-pixel watermark; any other overlay
     * becomes 480 by 852 with a 60-pixel watermark. The 480 bitrate and CRF apply in both cases.
     * An unreadable overlay or missing size metadata throws out of this method.
     */
    private void setQuality480() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(overlayPath);
        int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        if (videoWidth == VideoSize.SHORT_VIDEO_WIDTH.getValue() || videoHeight == VideoSize.SHORT_VIDEO_HEIGHT.getValue()) {
            outputWidth = VideoSize.SHORT_VIDEO_WIDTH.getValue();
            outputHeight = VideoSize.SHORT_VIDEO_HEIGHT.getValue();
            watermarkHeight = VideoSize.SHORT_VIDEO_WATERMARK_HEIGHT.getValue();
        } else {
            outputWidth = VideoSize.NORMAL_VIDEO_WIDTH_480.getValue();
            outputHeight = VideoSize.NORMAL_VIDEO_HEIGHT_480.getValue();
            watermarkHeight = VideoSize.NORMAL_VIDEO_WATERMARK_HEIGHT_480.getValue();
        }
        ExportConfig.bitrate = VideoSize.NORMAL_VIDEO_BITRATE_480.getValue();
        crf = VideoSize.NORMAL_VIDEO_CRF_480.getValue() + "";
    }

    /**
     * Uses the same short-overlay test as setQuality480. Other overlays get 560 by 960 with a
     * 70-pixel watermark, a bitrate of 10,000,000 and CRF 10; for example a 1080 by 1920 overlay
     * exports at 560 by 960.
     */
    private void setQuality1080() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(overlayPath);
        int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        if (videoWidth == VideoSize.SHORT_VIDEO_WIDTH.getValue() || videoHeight == VideoSize.SHORT_VIDEO_HEIGHT.getValue()) {
            outputWidth = VideoSize.SHORT_VIDEO_WIDTH.getValue();
            outputHeight = VideoSize.SHORT_VIDEO_HEIGHT.getValue();
            watermarkHeight = VideoSize.SHORT_VIDEO_WATERMARK_HEIGHT.getValue();
        } else {
            outputWidth = VideoSize.NORMAL_VIDEO_WIDTH_1080.getValue();
            outputHeight = VideoSize.NORMAL_VIDEO_HEIGHT_1080.getValue();
            watermarkHeight = VideoSize.NORMAL_VIDEO_WATERMARK_HEIGHT_1080.getValue();
        }
        ExportConfig.bitrate = VideoSize.NORMAL_VIDEO_BITRATE_1080.getValue();
        crf = VideoSize.NORMAL_VIDEO_CRF_1080.getValue() + "";
    }

    private boolean fileExists(String directoryPath, String fileName) {
        File file = new File(directoryPath, fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the media scanner to index the finished file, opens SaveVideoActivity with the path in
     * the "finalVideo" extra, and finishes this editor so back does not return to it.
     */
    private void openSavedVideo(String finalVideo) {
        Uri uri = Uri.fromFile(new File(finalVideo));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Intent intent = new Intent(activity, SaveVideoActivity.class);
        intent.putExtra("finalVideo", finalVideo);
        startActivity(intent);
        finish();
    }

    /**
     * Starts uCrop on the picked image, writing the result into the cache directory under the
     * source file's name and fixing the ratio to aspectRatioX by aspectRatioY. The result comes
     * back to onActivityResult as UCrop.REQUEST_CROP. A null uri does nothing, and any exception
     * is only printed.
     */
    private void startCrop(Uri uri) {
        if (uri != null) {
            try {
                UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(activity.getCacheDir(),
                        new File(uri.getPath()).getName())))
                        .withAspectRatio(aspectRatioX, aspectRatioY);
                uCrop.start(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Reads a file into a single string; returns an empty string if it cannot be read
    public static String readFileAsJson(String filePath) {
        // Lines are joined with no separator, which keeps JSON intact as long as no string value
        // spans lines.
        String fileContents = "";
        try {
            InputStream stream = new FileInputStream(new File(filePath));
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            stream.close();
            fileContents = builder.toString();
        } catch (FileNotFoundException e) {
            Log.e("FileToJson", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("FileToJson", "Can not read file: " + e.toString());
        }
        return fileContents;
    }

    private void closeTextOptions(View view) {
        textOptionSheet.dismiss();
    }

    private void showTextOptions(final View v) {
        textOptionSheet.show();
    }

    /**
     * Applies the watermark-free state: clears watermarkEnabled, hides the preview watermark and
     * the given progress bar, and closes watermarkDialog. It is reached from onWatchAdClicked and
     * the three ad callback classes. It starts no export itself; the next export reads
     * watermarkEnabled.
     */
    final void removeWatermark(ProgressBar loadingWatermarkImage) {
        Toast.makeText(activity, "Congratulations, You Removed watermark.", Toast.LENGTH_SHORT).show();
        loadingWatermarkImage.setVisibility(View.GONE);
        watermarkEnabled = false;
        watermarkView.setVisibility(View.GONE);
        watermarkDialog.dismiss();
    }

    /**
     * Like readFileAsJson, but lets IOException reach the caller; line breaks are dropped and the
     * reader is closed in finally.
     */
    public static String readTextFile(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(path));

        try {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            br.close();
        }

        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // qualityDialog is created in loadTemplate through setupExportDialog, so this relies on
        // onCreate having finished.
        qualityDialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Finds the views that onCreate uses before its own findViewById calls, including the
     * watermark view the dialogs rely on.
     */
    @SuppressLint("WrongThread")
    private void bindViews() {
        titleText = findViewById(R.id.videoTitle);
        backButton = findViewById(R.id.back);
        videoCard = findViewById(R.id.videoCard);
        changeTextButton = findViewById(R.id.btn_change_text);
        watermarkView = findViewById(R.id.ivWatermark);
    }

    // Utils
    public static String getDataColumn(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Turns a picked uri into a file path. Document uris are resolved by provider: external
     * storage resolves only "primary" ids, downloads become a public_downloads content query, and
     * media ids become a MediaStore query by _id. Other content uris are queried directly, file
     * uris give their path, and anything else returns null.
     */
    public static String getFilePathFromUri(Context context, Uri selectedImage) {
        String imgPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, selectedImage)) {
            if (isExternalStorageDocument(selectedImage)) {
                final String docId = DocumentsContract.getDocumentId(selectedImage);
                // For example the id "primary:DCIM/a.jpg" gives the external storage directory
                // plus "/DCIM/a.jpg"; other volumes leave the result null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    imgPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(selectedImage)) {
                final String id = DocumentsContract.getDocumentId(selectedImage);
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                imgPath = getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(selectedImage)) {
                final String docId = DocumentsContract.getDocumentId(selectedImage);
                // For example "image:42" queries MediaStore images with _id 42; a type other than
                // image, video or audio leaves contentUri null.
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection = "_id=?";
                final String[] selectionArgs = {
                        split[1]
                };
                imgPath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(selectedImage.getScheme())) {
            imgPath = getDataColumn(context, selectedImage, null, null);
        } else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
            // File uris, such as the crop output that startCrop builds with Uri.fromFile, need no
            // lookup.
            imgPath = selectedImage.getPath();
        }
        return imgPath;
    }

    /**
     * These three checks identify the document provider by uri authority for getFilePathFromUri.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Builds the quality dialog. The radio group switches between setQuality480 and
     * setQuality1080, the close icon dismisses the dialog, and the export button runs
     * onExportClicked. It also builds the progress dialog that startExport shows, so it must run
     * before any export.
     */
    private void setupExportDialog() {
        qualityDialog = new Dialog(this, R.style.MyAlertDialog);
        qualityDialog.setContentView(R.layout.dialog_video_export);
        qualityDialog.setCanceledOnTouchOutside(true);
        qualityDialog.setCancelable(true);
        Window window = qualityDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.VideoQualityDialogAnimation;
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        RadioGroup radioGroup = qualityDialog.findViewById(R.id.radioGroup);
        // 480p settings are applied up front so an export without touching the radio group still
        // has sizes, bitrate and CRF set.
        setQuality480();
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onQualityChanged(group, checkedId));

        ImageView closeButton = qualityDialog.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::onExportDialogClose);
        setupExportProgressDialog();
        CardView exportVideoButton = qualityDialog.findViewById(R.id.exportVideo);
        exportVideoButton.setOnClickListener(this::onExportClicked);
    }

    private void onExportDialogClose(View view) {
        qualityDialog.dismiss();
    }

    /**
     * Any id other than the two resolution buttons falls back to 480p.
     */
    private void onQualityChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.res480p) {
            setQuality480();
        } else if (checkedId == R.id.res1080p) {
            setQuality1080();
        } else {
            setQuality480();
        }
    }

    /**
     * Fetches the ad configuration list for this app over Retrofit and keeps the first entry in
     * adConfig. When its adEnabled is 0, a rewarded ad is preloaded into preloadedAd. An empty
     * body, an unsuccessful response or a network failure leaves adConfig null, so
     * onWatchAdClicked removes the watermark without an ad and loadRewardAd only shows a toast.
     */
    private void loadAds() {
        APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker").enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first config in the list is used.
                    adConfig = response.body().get(0);
                    // adEnabled 0 is the value that turns ads on everywhere in this class.
                    if (adConfig.getAdEnabled() == 0) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        RewardedAd.load(activity, adConfig.getAdmobReward(), adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                preloadedAd = null;
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);
                                preloadedAd = rewardedAd;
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
     * Exports with the current quality and watermark settings. It copies the template frame rate
     * into ExportConfig, replaces the quality dialog with the progress dialog and starts the
     * render.
     */
    private void onExportClicked(View view) {
        ExportConfig.frameRate = frameRate;
        durationMs = (int) animationView.getDuration();
        if (!isFinishing()) {
            exportDialog.show();
            qualityDialog.dismiss();
        }
        startExport();
    }

    /**
     * Pauses the overlay, animation and audio and shows the play button only while the animation
     * is running; a tap while paused does nothing.
     */
    private void togglePlayback(View view) {
        if (animationView.isAnimating()) {
            giftVideoView.pause();
            animationView.pauseAnimation();
            mediaPlayer.pause();
            playButton.setVisibility((View.VISIBLE));
        }
    }

    private void showExportDialog(View view) {
        if (!isFinishing()) {
            qualityDialog.show();
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The checkbox state sets both looping in the preview and the amovie loop count in the export,
     * so unchecked audio plays once in the final video.
     */
    private void onMusicLoopChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            volume = "100";
            mediaPlayer.setLooping(true);
        } else {
            volume = "1";
            mediaPlayer.setLooping(false);
        }
    }

    private void openMusicPicker(View view) {
        Intent intent = new Intent(this, MusicSelectActivity.class);
        startActivityForResult(intent, REQUEST_MUSIC);
    }

    private void openReorder(View view) {
        Intent intent = new Intent(this, ArrangeOrderingActivity.class);
        startActivityForResult(intent, REQUEST_ARRANGE_ORDER);
    }

    private void showWatermarkDialog(final View v) {
        watermarkDialog.show();
    }

    /**
     * For example current 7,500 of total 15,000 gives 50, and results above 100 are capped. With
     * total 0, a positive current gives Infinity, which casts to Integer.MAX_VALUE and is capped
     * to 100, while current 0 gives NaN, which casts to 0.
     */
    private int toPercent(int current, int total) {
        int percent = (int) (((float) current / total) * 100);
        return (percent >= 100) ? 100 : percent;
    }

    /**
     * First stage of export. It stops all preview playback, then VideoExporter renders every
     * animation frame up to getMaxFrame into a temporary mp4. Progress and completion go to an
     * ExportCallback bound to the dialog's bar, and its onComplete runs the FFmpeg stage.
     * exportProgress and exportDialog must already exist, which setupExportDialog ensures.
     */
    public void startExport() {

        animationView.pauseAnimation();

        if (giftVideoView != null) {
            giftVideoView.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        durationMs = (int) animationView.getDuration();

        // animationView is passed for both view arguments; the last argument is the final frame
        // number from getMaxFrame, truncated to int.
        videoExporter = new VideoExporter(this, animationView, animationView, (int) animationView.getMaxFrame());
        videoExporter.setProgressListener(new ExportCallback(exportProgress));
        exportDialog.show();

        String tmpPath = AppUtils.getFilesSubdir(activity, "VideoOutput/.tmp");

        // The file goes in the VideoOutput/.tmp subfolder from AppUtils.getFilesSubdir, named tmp_
        // plus the current time in milliseconds, so repeated exports do not collide.
        outputPath = tmpPath + "/" + "tmp_" + System.currentTimeMillis() + ".mp4";
        videoExporter.exportTo(new File(outputPath));
    }

    /**
     * Builds the full-screen, non-cancelable export dialog. Its bar runs from 0 to 100, starting
     * at 0; rendering fills the first half and FFmpeg statistics fill the second. A native ad is
     * loaded into its placeholder.
     */
    public void setupExportProgressDialog() {
        exportDialog = new Dialog(this);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setContentView(R.layout.dialog_export_file);
        exportDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.setCancelable(false);

        exportProgress = exportDialog.findViewById(R.id.progress_download_video);
        exportProgress.setMax(100);
        exportProgress.setProgress(0);

        Window window = exportDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Ad load
        AppUtils.loadNativeAd(activity, exportDialog.findViewById(R.id.fl_adplaceholder));
    }

    /**
     * Builds the dialog opened from the preview watermark. Both close controls only dismiss it.
     * The remove button passes the dialog's own progress bar to onWatchAdClicked so
     * removeWatermark can hide it later.
     */
    public void setupWatermarkDialog() {
        watermarkDialog = new Dialog(activity, R.style.MyAlertDialog);
        watermarkDialog.setContentView(R.layout.dialog_layout_watermark_option);

        ImageView closeWatermarkDialog = watermarkDialog.findViewById(R.id.iv_close);
        LinearLayout closeWithWatermark = watermarkDialog.findViewById(R.id.cv_no);
        Window window = watermarkDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.VideoQualityDialogAnimation;
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ProgressBar progressBar = watermarkDialog.findViewById(R.id.pb_loading);

        closeWatermarkDialog.setOnClickListener(this::onCloseWatermarkDialog);
        closeWithWatermark.setOnClickListener(this::onWatermarkDialogCancel);

        RelativeLayout removeWatermarkButton = watermarkDialog.findViewById(R.id.cv_yes);
        removeWatermarkButton.setOnClickListener(view -> onWatchAdClicked(progressBar, view));
    }

    private void onWatermarkDialogCancel(View view) {
        watermarkDialog.dismiss();
    }

    private void onCloseWatermarkDialog(View view) {
        watermarkDialog.dismiss();
    }

    /**
     * Sizes the preview card from the overlay video and starts the animation and audio. Only short
     * overlays get the new card layout, the scaling and a 150 by 60 watermark. On screens 900
     * pixels or wider the card is scaled by 1.5 on both axes; otherwise only vertically by 1.01,
     * with the overlay view at 1.03. Any exception, such as an unreadable overlay, is printed and
     * playback does not start.
     */
    public void startPreview() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(overlayPath);
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();

            int cardHeight = videoCard.getHeight();
            // The card is half the overlay width because the right half is the mask; for example a
            // 1180 by 740 overlay gives a 590 by 740 card.
            RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(videoWidth / 2, videoHeight);
            cardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int width = screenSize.x;
            float horizontalScale = 1.5f;
            float scaleSmall = 1.1f;
            if (width >= 900) {
                horizontalScale = 1.5f;
            } else {
                horizontalScale = 1.01f;
                scaleSmall = 1.03f;
            }
            if (videoWidth == VideoSize.SHORT_VIDEO_WIDTH.getValue() || videoHeight == VideoSize.SHORT_VIDEO_HEIGHT.getValue()) {
                videoCard.setLayoutParams(cardLayoutParams);
                if (width >= 900) {
                    videoCard.setScaleX(horizontalScale);
                    videoCard.setScaleY(horizontalScale);
                } else {
                    videoCard.setScaleY(horizontalScale);
                    giftVideoView.setScaleY(scaleSmall);
                }
                playButton.setScaleX(0.7f);
                playButton.setScaleY(0.7f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.width = 150;
                params.height = 60;
                watermarkView.setLayoutParams(params);
                watermarkView.setScaleX(1f);
                watermarkView.setScaleY(1f);
            }
            // Playback starts here only if the size lookup above succeeded.
            animationView.playAnimation();
            mediaPlayer.start();
            playButton.setVisibility((View.GONE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-button choice: export keeping the watermark, or watch a rewarded ad through
     * loadRewardAd using this dialog's progress bar.
     */
    public void setupWatermarkAdDialog() {
        watermarkAdDialog = new OptionDialog(activity);
        watermarkAdDialog.setContentView(R.layout.item_watermark);

        CardView btnWithWatermark = (CardView) watermarkAdDialog.findViewById(R.id.withWatermark);
        ProgressBar progressBar = (ProgressBar) watermarkAdDialog.findViewById(R.id.pb_loading);

        CardView watchAdButton = (CardView) watermarkAdDialog.findViewById(R.id.watchAd);

        btnWithWatermark.setOnClickListener(this::exportWithWatermark);
        watchAdButton.setOnClickListener(view -> loadRewardAd(progressBar, view));
    }

    /**
     * Turns watermarkEnabled back on, so a watermark removed earlier returns, then starts the
     * export and closes the choice dialog.
     */
    private void exportWithWatermark(View view) {
        watermarkEnabled = true;
        durationMs = (int) animationView.getDuration();
        if (!isFinishing()) {
            exportDialog.show();
        }
        startExport();
        watermarkAdDialog.dismiss();
    }

    /**
     * Loads a rewarded ad handled by AdLoadCallback only when ads are enabled and none is held.
     * When ads are off, when adConfig never arrived, or when an ad is already held, the watermark
     * is removed at once without showing an ad.
     */
    private void onWatchAdClicked(ProgressBar progressBar, View view) {
        progressBar.setVisibility(View.VISIBLE);
        if (adConfig != null && adConfig.getAdEnabled() == 0) {
            if (interstitialAd == null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, adConfig.getAdmobReward(), adRequest, new AdLoadCallback(this, progressBar));
            } else {
                removeWatermark(progressBar);
            }
        } else {
            removeWatermark(progressBar);
        }

    }

    /**
     * Acts only on RESULT_OK. Request 1005 hands the returned image to startCrop, the crop result
     * replaces one image, the reorder result reloads every image, and the music result rebuilds
     * the player. Each branch then rewinds the overlay and audio and plays the animation again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1005) {
                startCrop(data.getData());
            } else {
                if (requestCode == UCrop.REQUEST_CROP) {
                    // The crop comes back as a file uri, so getFilePathFromUri returns its path
                    // directly, and that path overwrites imagePaths at selectedIndex.
                    imagePaths.set(selectedIndex, getFilePathFromUri(this, UCrop.getOutput(data)));

                    // A new adapter over the same lists replaces the old one so the thumbnail row
                    // shows the crop.
                    imageAdapter = new ImageListAdapter(VideoEditorActivity.this, imagePaths, assetWidths, assetHeights, animationView);
                    imageAdapter.notifyDataSetChanged();
                    imageRecycler.setAdapter(imageAdapter);
                    // This assigns the same list object, not a copy.
                    imageKeys = editableKeys;
                    try {
                        Log.d("FilePathCheck", "" + imagePaths.get(selectedIndex));
                        InputStream is = new FileInputStream(imagePaths.get(selectedIndex));
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        byte[] byteArray = baos.toByteArray();
                        InputStream in = new ByteArrayInputStream(byteArray);
                        bitmap = BitmapFactory.decodeStream(in);
                        // The crop is scaled to the stored asset size at selectedIndex and
                        // replaces the bitmap of the asset whose key is at that index; if any step
                        // fails, the exception is printed and the previous bitmap stays.
                        bitmap = Bitmap.createScaledBitmap(bitmap, Integer.parseInt(assetWidths.get(selectedIndex)), Integer.parseInt(assetHeights.get(selectedIndex)), false);
                        animationView.updateBitmap(imageKeys.get(selectedIndex), bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userPaused = false;
                    giftVideoView.seekTo(0);
                    giftVideoView.play();
                    animationView.setProgress(0f);
                    animationView.playAnimation();
                    playButton.setVisibility((View.GONE));
                    if (!userPaused) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                } else if (requestCode == REQUEST_ARRANGE_ORDER) {
                    // This loop reuses the static selectedIndex as its counter, so it ends equal
                    // to imagePaths.size(). Bitmaps are keyed by editableKeys at their position.
                    for (selectedIndex = 0; selectedIndex < imagePaths.size(); selectedIndex++) {
                        try {
                            Log.d("FilePathCheck", "" + imagePaths.get(selectedIndex));
                            InputStream is = new FileInputStream(imagePaths.get(selectedIndex));
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                            byte[] byteArray = baos.toByteArray();
                            InputStream in = new ByteArrayInputStream(byteArray);
                            bitmap = BitmapFactory.decodeStream(in);
                            // Image i is scaled to the i-th stored asset size and bound to
                            // editableKeys[i], so the new order of imagePaths decides which asset
                            // shows which picture.
                            bitmap = Bitmap.createScaledBitmap(bitmap, Integer.parseInt(assetWidths.get(selectedIndex)), Integer.parseInt(assetHeights.get(selectedIndex)), false);
                            animationView.updateBitmap(editableKeys.get(selectedIndex), bitmap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    userPaused = false;
                    giftVideoView.seekTo(0);
                    giftVideoView.play();
                    animationView.setProgress(0f);
                    animationView.playAnimation();
                    playButton.setVisibility((View.GONE));
                    if (!userPaused) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                } else if (requestCode == REQUEST_MUSIC) {
                    try {
                        // The player is rebuilt from the static audioPath, which the music picker
                        // is expected to have updated; the old one is released first.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
                        mediaPlayer.prepare();
                        Toast.makeText(this, "MediaChanges", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Looping follows the loop checkbox so the new track behaves like the old one.
                    mediaPlayer.setLooping(musicCheckBox.isChecked());
                    userPaused = false;
                    giftVideoView.seekTo(0);
                    giftVideoView.play();
                    animationView.playAnimation();
                    playButton.setVisibility((View.GONE));
                    if (!userPaused) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                }
            }
        }
    }

    /**
     * Sets up the editor in a fixed order. First come the early views, the activity reference used
     * by the ad and dialog code, the ad config request and both watermark dialogs. Then the
     * remaining views and listeners are set, and loadTemplate runs last because it needs all of
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);

        bindViews();
        activity = this;

        loadAds();
        setupWatermarkAdDialog();
        setupWatermarkDialog();
        watermarkView.setOnClickListener(this::showWatermarkDialog);
        // crf is overwritten when loadTemplate reaches setupExportDialog, whose setQuality480 call
        // sets it to 15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            crf = "12";
        } else {
            crf = "15";
        }
        Intent intent = getIntent();

        // Built here with an empty layer list so changeTextButton has a sheet to open;
        // loadTemplate rebuilds it when the template has text layers.
        setupTextOptionSheet();

        Bundle extras = intent.getExtras();
        String title;
        if (extras != null) {
            title = intent.getStringExtra("videoTitle");

            titleText.setText(title);
        }

        changeTextButton.setOnClickListener(this::showTextOptions);

        backButton.setOnClickListener(this::onBackClicked);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        playButton = findViewById(R.id.btn_play);
        saveButton = findViewById(R.id.btn_save);
        giftVideoView = findViewById(R.id.gift_video_view);
        imageRecycler = findViewById(R.id.image_rv);
        musicButton = findViewById(R.id.btn_music);
        reorderButton = findViewById(R.id.btn_Reorder);
        CheckBox watermarkCheckBox = findViewById(R.id.cb_watermark);
        musicCheckBox = findViewById(R.id.cb_music);
        musicCheckBox.setOnCheckedChangeListener(this::onMusicLoopChanged);

        musicButton.setOnClickListener(this::openMusicPicker);

        reorderButton.setOnClickListener(this::openReorder);
        // Must come after the findViewById calls above, since it uses imageRecycler,
        // giftVideoView, playButton and saveButton.
        loadTemplate();
    }

    @Override
    protected void onDestroy() {
        // Releases the audio player and clears the field, which onPause checks before pausing.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        // Pauses the overlay, animation and audio and shows the play button so the user resumes by
        // hand; an open quality dialog is closed.
        super.onPause();
        if (giftVideoView != null)
            giftVideoView.pause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        animationView.pauseAnimation();
        playButton.setVisibility((View.VISIBLE));

        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }
    }

    /**
     * Receives VideoExporter's progress and completion and drives the second stage. Render
     * progress fills the first half of the bar. On completion it builds and starts the FFmpeg
     * command that composites the overlay, optional watermark and audio into the final file, while
     * FFmpeg statistics fill the second half.
     */
    public class ExportCallback implements ExportConfig.ExportProgressListener {
        public final ProgressBar progressBar;

        public ExportCallback(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onProgress(float progress) {
            int percent = (int) progress;
            // Render progress from 0 to 100 maps to 0 to 50; for example 80 becomes 40, which is
            // kept in progressPercent for the second half.
            progressPercent = percent / 2;
            this.progressBar.setProgress(progressPercent);
            Log.i("POIU", "onProgressChange: " + percent);
        }

        public void onComplete(File outputFile) {
            // For example outputWidth 480 gives a name ending in "_480p.mp4" in
            // AppUtils.getMoviesSubdir's VideoOutput folder; the 1080 setting writes "_560p.mp4"
            // because its width is 560.
            outputFileName = VideoEditorActivity.this.getString(R.string.app_name) + System.currentTimeMillis() + "_" + outputWidth;
            String finalPath = AppUtils.getMoviesSubdir(activity, "VideoOutput") + "/" + outputFileName + "p.mp4";
            outputPath = outputFile.getAbsolutePath();
            // If the rendered file does not exist, no encoding starts.
            if (new File(outputPath).exists()) {
                String[] cmd;
                // Inputs are 0 the overlay, 1 the rendered animation, and 2 and 3 two copies of
                // watermark.mp4. Each overlay-type input is split into its left colour half and
                // right mask half and alpha-merged. The animation is scaled to the output size
                // with the merged overlay laid over it. Each watermark is scaled to
                // watermarkHeight, keeping its aspect with an even width, and the second copy is
                // delayed by halfDurationSec.
                if (watermarkEnabled) {
                    // The watermark is shown top-left for the first half and bottom-right for the second half
                    cmd = (new String[]{
                            "-i",
                            overlayPath,
                            "-i",
                            outputPath,
                            "-i",
                            AppUtils.getFilesSubdir(activity, ".watermark") + "/watermark.mp4",
                            "-i",
                            AppUtils.getFilesSubdir(activity, ".watermark") + "/watermark.mp4",
                            "-filter_complex",
                            "amovie=" + audioPath + ":loop=" + volume + ",asetpts=N/SR/TB[aud];[1]scale=" + outputWidth + ":" + outputHeight + "[sp1];[0]split[a][b];[a]crop=iw/2:ih:0:0[color];[b]crop=iw/2:ih:iw/2:0[tmp];[color][tmp]alphamerge[vTop];[2]split[watermark_a][watermark_b];[3]split[watermark_a1][watermark_b1];[watermark_a]crop=iw/2:ih:0:0[watermark_color];[watermark_a1]crop=iw/2:ih:0:0[watermark_color1];[watermark_b]crop=iw/2:ih:iw/2:0[watermark_tmp];[watermark_b1]crop=iw/2:ih:iw/2:0[watermark_tmp1];[watermark_color][watermark_tmp]alphamerge[watermark_final];[watermark_color1][watermark_tmp1]alphamerge[watermark_final1];[vTop]scale=" + outputWidth + ":" + outputHeight + "[sp0];[sp1][sp0]overlay[videoOutt];[watermark_final]scale=-2:" + watermarkHeight + "[wf1];[watermark_final1]scale=-2:" + watermarkHeight + "[wf21];[wf21]setpts=PTS-STARTPTS+" + halfDurationSec + "/TB[wf2];[videoOutt][wf1]overlay=enable='between(t,0," + halfDurationSec + ")':x=10:y=10[water_mark_1];[water_mark_1][wf2]overlay=enable='between(t," + halfDurationSec + "," + durationSec + ")':x=(main_w-overlay_w-10):y=(main_h-overlay_h-10)",
                            "-map",
                            "[aud]",
                            "-t",
                            "" + durationSec,
                            "-vcodec",
                            "libx264",
                            "-profile:v",
                            "high444",
                            "-refs",
                            "16",
                            "-preset",
                            "ultrafast",
                            "-tune",
                            "stillimage",
                            "-crf",
                            crf,
                            finalPath});
                } else {
                    // Same graph without the watermark inputs. amovie reads audioPath inside the
                    // graph and loops it volume times, asetpts rebuilds its timestamps from the
                    // sample count, and -t durationSec trims the output to the animation length,
                    // for example 15 seconds.
                    cmd = (new String[]{
                            "-i",
                            overlayPath,
                            "-i",
                            outputPath,
                            "-filter_complex",
                            "amovie=" + audioPath + ":loop=" + volume + ",asetpts=N/SR/TB[aud];[1]scale=" + outputWidth + ":" + outputHeight + "[sp1];[0]split[a][b];[a]crop=iw/2:ih:0:0[color];[b]crop=iw/2:ih:iw/2:0[tmp];[color][tmp]alphamerge[vTop];[vTop]scale=" + outputWidth + ":" + outputHeight + "[sp0];[sp1][sp0]overlay",
                            "-map",
                            "[aud]",
                            "-t",
                            "" + durationSec,
                            "-vcodec",
                            "libx264",
                            "-profile:v",
                            "high444",
                            "-refs",
                            "16",
                            "-preset",
                            "ultrafast",
                            "-tune",
                            "stillimage",
                            "-crf",
                            crf,
                            finalPath});
                }
                Log.d("ParsingErrorCheck", "" + Arrays.asList(cmd));
                // Return code 0 means success and opens the saved video; any other code closes the
                // dialogs and shows the code in a toast.
                exportId = FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == 0) {
                            exportDialog.dismiss();
                            VideoEditorActivity.this.openSavedVideo(finalPath);
                        } else {
                            exportDialog.dismiss();
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Failed " + returnCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Registered after the command starts, and applies to FFmpeg as a whole. The
                // statistics time is taken as a percent of durationMs, halved and added to the
                // render half. For example 7,500 of 15,000 gives 25, so the bar shows 50 + 25 = 75
                // when rendering reached 100.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {
                        int p = VideoEditorActivity.this.toPercent(newStatistics.getTime(), VideoEditorActivity.this.durationMs) / 2;
                        progressBar.setProgress(VideoEditorActivity.this.progressPercent + p);
                    }
                });
            }

        }
    }

    /**
     * Export constants read through getValue: widths, heights and watermark heights in pixels, a
     * bitrate for ExportConfig, and CRF values turned into strings for FFmpeg. The short width and
     * height also serve as the short-overlay test in setQuality480, setQuality1080 and
     * startPreview. The entries named 1080 give 560 by 960.
     */
    public enum VideoSize {
        SHORT_VIDEO_WIDTH(590),
        SHORT_VIDEO_HEIGHT(740),
        SHORT_VIDEO_WATERMARK_HEIGHT(50),

        NORMAL_VIDEO_WIDTH_480(480),
        NORMAL_VIDEO_HEIGHT_480(852),
        NORMAL_VIDEO_WATERMARK_HEIGHT_480(60),
        NORMAL_VIDEO_BITRATE_480(6000000),
        NORMAL_VIDEO_CRF_480(15),

        NORMAL_VIDEO_WIDTH_1080(560),
        NORMAL_VIDEO_HEIGHT_1080(960),
        NORMAL_VIDEO_BITRATE_1080(10000000),
        NORMAL_VIDEO_CRF_1080(10),
        NORMAL_VIDEO_WATERMARK_HEIGHT_1080(70);

        private int value;

        VideoSize(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
