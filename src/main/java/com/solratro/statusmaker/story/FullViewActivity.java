/*
 * Shows status files passed in through the intent in a swipeable pager, and lets the user save,
 * share or delete the one on screen. onCreate reads the list and start position, then
 * setupViewPager wires the adapter, the page transformer and the buttons. The page-change listener
 * keeps currentPosition and currentFileName matched to the visible page, and the save, share,
 * delete and option handlers read those two fields. mediaSource picks the mode: 0 makes the main
 * button copy into saveFolder, and any other value makes it delete the source file after a
 * confirmation dialog. Ad settings are fetched in the background, and an interstitial loaded from
 * them is offered before save, share, option and back actions.
 */
package com.solratro.statusmaker.story;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bellaren.shortly.network.APIClient;
import com.solratro.statusmaker.story.adapters.StatusPagerAdapter;
import com.solratro.statusmaker.story.model.WhatsappStatusModel;

import app.util.AppHelper;
import app.util.UiHelper;

import com.bellaren.shortly.model.AdConfig;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import java.io.File;
import java.io.IOException;
import org.apache.commons.io.FileUtils;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullViewActivity extends AppCompatActivity {

    /**
     * First entry of the ads response; it stays null until loadAds gets a non-empty successful
     * reply.
     */
    public AdConfig adConfig;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView optionButton;
    private ImageView saveStatusButton;
    private ViewPager viewPager;
    /**
     * Folder that receives saved copies; whether currentFileName exists in it decides the save
     * button icon and whether a save is allowed.
     */
    public String saveFolder;
    /**
     * Name of the current status with its first 12 characters cut off, which is the name
     * saveStatus gives a saved copy, so it is the name looked up in saveFolder.
     */
    String currentFileName = "";
    StatusPagerAdapter pagerAdapter;
    ArrayList<WhatsappStatusModel> statusList = new ArrayList<>();
    /**
     * Index into statusList of the page on screen, taken from the "Position" extra and then from
     * onPageSelected.
     */
    private int currentPosition = 0;
    /**
     * Read from the "isStatus" extra: 0 means save mode, any other value means delete mode.
     */
    private int mediaSource = 0;
    Activity activity;
    private FullViewActivity context;
    /**
     * Holds a loaded interstitial; it is set back to null once the ad shows or when loading fails,
     * so later actions pass null to showInterstitialAd.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);
        // The view fields must be bound before setupViewPager and the icon check below use them.
        initViews();
        context = this;
        activity = this;
        loadAds();
        this.saveFolder = AppHelper.getMoviesFolderPath(this.activity, "WhatsappStatus");
        if (getIntent().getExtras() != null) {
            this.statusList = getIntent().getParcelableArrayListExtra("ImageDataFile");
            this.currentPosition = getIntent().getIntExtra("Position", 0);
        }
        this.mediaSource = getIntent().getExtras().getInt("isStatus");
        // Drops the first 12 characters, the same cut saveStatus makes, so "ABCDEFGHIJKLphoto.jpg"
        // becomes "photo.jpg"; names shorter than 12 characters make substring throw.
        this.currentFileName = this.statusList.get(this.currentPosition).getName().substring(12);

        // setupViewPager sets the default icon for the mode, so the existing-copy check has to
        // come after it to override that icon.
        setupViewPager();

        // When a copy already exists, save mode shows the downloaded icon and delete mode keeps
        // the delete icon.
        if (new File(this.saveFolder, this.currentFileName).exists()) {
            if (this.mediaSource == 0) {
                this.saveStatusButton.setImageResource(R.drawable.ic_downloaded);
                return;
            }
            this.saveStatusButton.setImageResource(R.drawable.ic_delete);
        }
    }

    // Scales and fades pages while they are swiped
    public class ScalePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float f) {
            if (f >= -1.0f || f <= 1.0f) {
                float height = (float) view.getHeight();
                // The scale shrinks with distance from the centre, where f is the page offset (0
                // centred, ±1 one page away), but never drops below 0.85, so a page at f = 0.5 is
                // drawn at 0.85.
                float max = Math.max(0.85f, 1.0f - Math.abs(f));
                // Horizontal shifts offset the shrink. With height 1000, width 500 and f = -0.1:
                // max is 0.9, vertMargin is 50, horzMargin becomes 25, and the translation is 25 - 25 = 0.
                float vertMargin = ((1.0f - max) * height) / 2.0f;
                float horzMargin = (((float) view.getWidth()) * (1.0f - max)) / 2.0f;
                // Pivoting at the vertical middle makes the scaling shrink the top and bottom
                // evenly.
                view.setPivotY(0.5f * height);
                // The shift is mirrored for pages on either side of the centre, so both neighbours
                // are offset the same way relative to the current page.
                if (f < 0.0f) {
                    view.setTranslationX(horzMargin - (vertMargin / 2.0f));
                } else {
                    view.setTranslationX((-horzMargin) + (vertMargin / 2.0f));
                }
                view.setScaleX(max);
                view.setScaleY(max);
                // Alpha maps scale 0.85..1 onto 0.5..1: at f = 0.1, max is 0.9 and alpha is 0.05 /
                // 0.15 × 0.5 + 0.5 ≈ 0.67, while pages with |f| of 0.15 or more stay at 0.5.
                view.setAlpha((((max - 0.85f) / 0.14999998f) * 0.5f) + 0.5f);
            }
        }
    }

    private void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.backButton = (ImageView) findViewById(R.id.back_button);
        this.shareButton = (ImageView) findViewById(R.id.share_button);
        this.optionButton = (ImageView) findViewById(R.id.option_button);
        this.saveStatusButton = (ImageView) findViewById(R.id.save_button);
    }

    
    /**
     * The ad is offered first either way; the copy happens only when saveFolder has no file named
     * currentFileName, otherwise only a toast appears.
     */
    private void onSaveClick(View view) {
        AppHelper.showInterstitialAd(interstitialAd, activity);
        if (!new File(this.saveFolder, this.currentFileName).exists()) {
            saveStatus();
        } else {
            Toast.makeText(this.context, "Already Downloaded", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * The list and the pager change only if File.delete reports success; a failed delete leaves
     * the page as it was, with no message.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
        if (new File(this.statusList.get(this.currentPosition).getPath()).delete()) {
            removeStatusAt(this.currentPosition);
        }
    }

    /**
     * Shown in delete mode: "Yes" passes to onDeleteConfirmed and "No" cancels the dialog.
     */
    private void showDeleteDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setPositiveButton("Yes", (dialogInterface, i) -> FullViewActivity.this.onDeleteConfirmed(dialogInterface,i));
        builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.cancel());
        AlertDialog dialog = builder.create();
        dialog.setTitle("Are you sure to delete it?");
        dialog.setIcon(R.color.dialog_color);
        dialog.show();
    }

    /**
     * Picks video or image MIME type by whether the path contains ".mp4", and exposes the file
     * through FileProvider with the app's authority; any exception, such as a file outside the
     * provider's configured paths, is printed and nothing is shared.
     */
    private void onShareClick(View view) {
        AppHelper.showInterstitialAd(interstitialAd, activity);
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

                if (new File(this.statusList.get(this.currentPosition).getPath()).getAbsolutePath().contains(".mp4")) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }
                Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), "com.lyricalvideostatusmaker.mvidvideomaker.provider", new File(this.statusList.get(this.currentPosition).getPath()));
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the
                // content URI from FileProvider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                // The share text is the share_message string followed directly by the package
                // name.
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + getPackageName());
                startActivity(Intent.createChooser(intent, "Share Your Video!"));

        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private void onOptionClick(View view) {
        AppHelper.showInterstitialAd(interstitialAd, activity);
        // The video flag comes from ".mp4" appearing in the entry's name, not its path.
        AppHelper.shareToWhatsApp(this.context, this.statusList.get(this.currentPosition).getPath(), this.statusList.get(this.currentPosition).getName().contains(".mp4"));
    }

    private void onBackClick(View view) {
        AppHelper.showInterstitialAd(interstitialAd, activity);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Removes the entry, refreshes the pager and shows a toast; when no entries remain, the
     * activity closes because there is no page left to show.
     */
    public void removeStatusAt(int i) {
        this.statusList.remove(i);
        this.pagerAdapter.notifyDataSetChanged();
        UiHelper.showShortToast(this.context, "File Deleted.");
        if (this.statusList.isEmpty()) {
            onBackPressed();
        }
    }

    /**
     * Copies the current file into saveFolder, asks the media scanner to index it, then renames
     * the copy to drop the first 12 characters of its name. A failed copy says so and stops.
     */
    public void saveStatus() {
        // fileName is everything after the last slash; copyFileToDirectory keeps that name, so the
        // copy first lands in saveFolder under fileName.
        String path = this.statusList.get(this.currentPosition).getPath();
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        File file = new File(path);
        File saveDir = new File(this.saveFolder);
        try {
            FileUtils.copyFileToDirectory(file, saveDir);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.context, "Save failed", Toast.LENGTH_LONG).show();
            return;
        }
        // The saved copy is renamed without the first 12 characters of its name
        String savedName = fileName.substring(12);
        File savedFile = new File(this.saveFolder, savedName);
        // The scan's MIME type comes from whether the entry's name ends with ".mp4".
        String mimeType = this.statusList.get(this.currentPosition).getName().endsWith(".mp4") ? "video/*" : "image/*";
        MediaScannerConnection.scanFile(this.context, new String[]{savedFile.getAbsolutePath()}, new String[]{mimeType}, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String str, Uri uri) {
            }
        });
        // Gives the copy the shortened name, the same name onSaveClick and onPageSelected look
        // for.
        new File(this.saveFolder, fileName).renameTo(new File(this.saveFolder, savedName));
        this.saveStatusButton.setImageResource(R.drawable.ic_downloaded);
        Toast.makeText(this.context, "Saved!", Toast.LENGTH_LONG).show();
    }

   
   /**
    * The adapter is set before setCurrentItem so the start position refers to a populated pager.
    */
   public void setupViewPager() {
        this.pagerAdapter = new StatusPagerAdapter(this, this.statusList, this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(this.currentPosition);
        // true draws pages in reverse order while the transformer scales them.
        this.viewPager.setPageTransformer(true, new ScalePageTransformer());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Updates the position and shortened name, then picks the icon: save mode shows
                // downloaded or download depending on whether the copy exists, and delete mode
                // shows delete either way.
                FullViewActivity.this.currentPosition = i;
                FullViewActivity.this.currentFileName = FullViewActivity.this.statusList.get(FullViewActivity.this.currentPosition).getName().substring(12);
                if (new File(FullViewActivity.this.saveFolder, FullViewActivity.this.statusList.get(FullViewActivity.this.currentPosition).getName().substring(12)).exists()) {
                    if (FullViewActivity.this.mediaSource == 0) {
                        FullViewActivity.this.saveStatusButton.setImageResource(R.drawable.ic_downloaded);
                    } else {
                        FullViewActivity.this.saveStatusButton.setImageResource(R.drawable.ic_delete);
                    }
                } else if (FullViewActivity.this.mediaSource == 0) {
                    FullViewActivity.this.saveStatusButton.setImageResource(R.drawable.ic_download);
                } else {
                    FullViewActivity.this.saveStatusButton.setImageResource(R.drawable.ic_delete);
                }
            }
        });
        // The click action is bound once here from mediaSource, and the mode is not changed
        // afterwards.
        if (this.mediaSource == 0) {
            this.saveStatusButton.setImageResource(R.drawable.ic_download);
            this.saveStatusButton.setOnClickListener(view -> FullViewActivity.this.onSaveClick(view));
        } else {
            this.saveStatusButton.setImageResource(R.drawable.ic_delete);
            this.saveStatusButton.setOnClickListener(view -> FullViewActivity.this.showDeleteDialog(view));
        }
        this.shareButton.setOnClickListener(view -> FullViewActivity.this.onShareClick(view));
        this.optionButton.setOnClickListener(view -> FullViewActivity.this.onOptionClick(view));
        this.backButton.setOnClickListener(view -> FullViewActivity.this.onBackClick(view));
    }
    
    /**
     * Fetches the ad list; only when the first entry's getAdEnabled() is 0 does it show a banner
     * and load an interstitial, and any other value just logs. A network failure is ignored and
     * leaves interstitialAd null.
     */
    public void loadAds() {
        APIClient.createUserService().getAdsData("com.androidnetworking").enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    // Only the first entry of the response is used.
                    adConfig = response.body().get(0);
                    if (adConfig.getAdEnabled() == 0) {
                        AppHelper.showBannerAd(activity, adConfig);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(activity, adConfig.getAdmobInter(), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // Stores the loaded ad; its content callback clears the field as
                                // soon as the ad shows.
                                FullViewActivity.this.interstitialAd = interstitialAd;
                                FullViewActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                                        FullViewActivity.this.interstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                FullViewActivity.this.interstitialAd = null;
                            }
                        });
                        return;
                    }
                    Log.i("Ads", "Ads Not Enabled");
                }
            }

            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable th) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home/up button acts like back, and the item is still passed to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets context to this activity each time it returns to the foreground.
        this.context = this;
    }
}
