/*
 * Static helpers for number and text formatting, app storage folders, device and connectivity
 * queries, sharing and store links, a loading state that dims the window, and Google Mobile Ads
 * display. The two network-driven ad loaders fetch a list of ad settings through the Retrofit
 * client, use only its first entry, and build ads only when that entry's enabled flag equals 0.
 * showBannerAd does the same banner work from settings the caller already holds. Native ads pass
 * from the loader callback into populateNativeAdView, which binds every asset before handing the
 * ad to its view. The only shared state is the static fade animation.
 */
package com.bellaren.shortly;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.VideoOptions;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.onesignal.OneSignal;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.network.APIClient;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {

    /**
     * One instance is shared by every caller, going from full opacity to 80% alpha; no duration or
     * fill settings are applied here.
     */
    public static AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.8f);

    /**
     * Appending an empty string turns a null argument into the text "null", so the log call always
     * gets a non-null message.
     */
    public static void logDuration(String duration) {
        Log.d("LogTestDuration", duration + "");
    }

    /**
     * Brightness is a 0 to 1 fraction, or BRIGHTNESS_OVERRIDE_NONE to hand control back to the
     * system; it affects only this activity's window.
     */
    public static void setWindowBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Abbreviates counts of 1000 and above with one decimal and a suffix, and prints smaller
     * values with grouping separators. Null input returns the text "null".
     */
    public static String formatCount(Number count) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};

        if (count != null) {
            long value = count.longValue();
            double d = value;
            // k is the number of digits minus one, and m picks the suffix group. For 1500, log10
            // is about 3.18, so k=3 and m=1. For 0 the log is negative infinity, and for negative
            // values it is NaN, so k stays below 3 and the plain format is used.
            int k = (int) Math.floor(Math.log10(d));
            int m = k / 3;

            // Because k >= 3 forces m >= 1, the blank suffix at index 0 is never used, and a long
            // has at most 19 digits, so m stays within the array. For example, 1234567 gives k=6,
            // m=2, 1.234567 rounded to one decimal, so "1.2M".
            if (k >= 3 && m < c.length) {
                return new DecimalFormat("#0.0").format(d / Math.pow(10.0, m * 3)) + c[m];
            } else {
                return new DecimalFormat("#,##0").format(value);
            }
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Adaptive banner sizes are requested in density-independent pixels, so the container width in
     * raw pixels is divided by the screen density.
     */
    private static com.google.android.gms.ads.AdSize getAdSize(Activity activity, View adContainerView) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // For example, a 1080 px wide container at density 2.75 gives an ad width of 392 dp after
        // truncation.
        int adWidth = (int) (adWidthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Each run of ASCII letters gets its first letter upper-cased and the rest lower-cased.
     * Digits, spaces and punctuation are copied unchanged and also split runs, so "hELLO
     * world-wide" becomes "Hello World-Wide".
     */
    public static String toTitleCase(String givenText) {
        StringBuffer titleCase = new StringBuffer();

        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(givenText);

        while (m.find())
            m.appendReplacement(titleCase, m.group(1).toUpperCase() + m.group(2).toLowerCase());

        // appendTail copies whatever follows the last match, and the result always ends with one
        // added space.
        return m.appendTail(titleCase).toString() + " ";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds the folder inside the app's internal files directory, creating missing parent folders
     * as well. The result of mkdirs is not checked, so the path is returned even if creation
     * failed.
     */
    public static String getFilesSubdir(@NonNull Activity activity, String subDirectory) {
        File file = new File(activity.getFilesDir().getAbsolutePath(), subDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getOneSignalId() {
        return OneSignal.getDeviceState().getUserId();
    }

    /**
     * The folder sits under the shared Movies directory as <app name>/<app name> - <subDirectory>.
     * Both levels are created together by mkdirs when absent.
     */
    public static String getMoviesSubdir(@NonNull Activity activity, String subDirectory) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/" + activity.getString(R.string.app_name), activity.getString(R.string.app_name) + " - " + subDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns false when there is no active network at all, and otherwise reports whether that
     * network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs asynchronously. The ad settings request is queued, and the native ad is requested only
     * from its response callback, so the container stays unchanged until both network steps
     * finish.
     */
    public static void loadNativeAd(@NonNull Activity activity, FrameLayout adContainer) {
        // Get the ad configuration, then load the native ad.
        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                // Unsuccessful responses, null bodies and empty lists are all ignored without any
                // message. Only the first settings entry is read.
                if(response.isSuccessful()&& response.body()!=null && !response.body().isEmpty()) {
                    AdConfig adConfig = response.body().get(0);
                    // A flag of 0 is the value that enables ads here; any other value only logs.
                    if (adConfig.getAdEnabled()==0) {
                        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(activity, adConfig.getAdmobNative());

                        // Called when a native ad arrives. It inflates a fresh layout, binds the
                        // ad into the NativeAdView with id unified, and replaces whatever the
                        // container held before.
                        builder.forNativeAd(nativeAd -> {
                            RelativeLayout adView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.ad_creation, null);
                            populateNativeAdView(nativeAd, adView.findViewById(R.id.unified));
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        });

                        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
                        VideoOptions.Builder videoOptions = new VideoOptions.Builder();
                        // Video creatives in the native ad start with sound on.
                        videoOptions.setStartMuted(false);
                        adOptions.setVideoOptions(videoOptions.build());
                        builder.withNativeAdOptions(adOptions.build());

                        // Create ad request.
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                        // Load the AdLoader with the ad request.
                        builder.build().loadAd(adRequest);

                    }else{
                        Log.i("Ads", "Ads not enabled");
                    }
                }
            }
            // Network failures are swallowed, so the container simply stays as it was.
            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd       the object containing the ad's assets
     * @param adView the view to be populated
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView primary = adView.findViewById(R.id.ad_headline);
        primary.setText(nativeAd.getHeadline());
        adView.setHeadlineView(primary);
        // Get the video content view from the layout and pass it to the native ad view.
        MediaView videoView = adView.findViewById(R.id.ad_media);

        // Associate the media view with the ad's media content
        videoView.setMediaContent(nativeAd.getMediaContent());

        // Associate the call to action button with its text
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        callToActionView.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToActionView);

        // The media view must be registered with the NativeAdView so the SDK can render the media
        // content into it.
        adView.setMediaView(videoView);

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Set primary text asset.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Set media content asset.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Set call to action text
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Set icon asset if available, else hide it
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE so it takes no space. The other optional assets below use
            // INVISIBLE, which keeps their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Set price asset if available, else set invisible
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // Set store asset if available, else set invisible
        if (nativeAd.getStore() == null) {

            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // Set star rating asset if available, else set invisible
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Set advertiser asset if available, else set invisible
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled, so the SDK can track the
        // registered views for this ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Tries the store app's market link first. If no app can handle it, the same listing opens
     * through the web address instead.
     */
    public static void openPlayStore(@NonNull Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Two steps: requestReviewFlow must succeed and return review info before launchReviewFlow can
     * use it. A failed request is dropped with no retry or message.
     */
    public static void requestInAppReview(Activity activity) {
        com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The request succeeded, so launch the review flow with the returned info
                manager.launchReviewFlow(activity, task.getResult()).addOnCompleteListener(task1 -> {
                    // Nothing to do once the review flow finishes.
                });
            }
        });


    }

    /**
     * Expects the current layout to contain the Lottie view with id lottiAnimationLoading. When
     * loading is on, the animation plays from the start and the window dims to 20% brightness.
     * When loading is off, the progress is reset and the system brightness is restored; the view
     * is not hidden or paused here.
     */
    public static void setLoadingVisible(Activity activity, boolean isLoading) {
        LottieAnimationView progressBar = activity.findViewById(R.id.lottiAnimationLoading);
        if (isLoading) {
            progressBar.playAnimation();
            progressBar.setProgress(0);
            setWindowBrightness(activity, 0.2f);
        } else {
            progressBar.setProgress(0);
            setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    public static void shareToWhatsApp(Context context, String path, boolean isVideo) {
        // The authority must match a FileProvider declared for this app, and the file must lie
        // under one of that provider's configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.lyricalvideostatusmaker.mvidvideomaker" + ".provider", new File(path));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        // The shared text is the share_txt string followed directly by the package name, with no
        // separator added.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt) + context.getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (isVideo)
            intent.setType("video/*");
        else
            intent.setType("image/*");
        // Without this flag, the receiving app could not open the content URI that points at the
        // private file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Does the banner work synchronously from settings already in hand. A null config does
     * nothing, and the container with id adViewContainer must exist in the activity's layout.
     */
    public static void showBannerAd(Activity activity, AdConfig adConfig) {
        if (adConfig != null) {
            int adEnabled = adConfig.getAdEnabled();
            LinearLayout adContainerView = activity.findViewById(R.id.adViewContainer);
            // Replaces any earlier banner in the container before sizing, so repeated calls leave
            // only one AdView.
            if(adEnabled==0){
                BaseAdView adView = new com.google.android.gms.ads.AdView(activity);
                adView.setAdUnitId(adConfig.getAdmobBanner());
                adContainerView.removeAllViews();
                adContainerView.addView(adView);

                // Set an AdSize on the AdView.
                adView.setAdSize(getAdSize(activity, adContainerView));

                // Create an ad request to load an ad.
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                // Load the adaptive banner ad.
                adView.loadAd(adRequest);
                // The container is shown only after a banner loads and is made invisible, still
                // taking space, when loading fails.
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adContainerView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdLoaded() {
                        adContainerView.setVisibility(View.VISIBLE);
                    }

                });
            } else {
                Log.i("Ads", "Ads not Enabled");
            }
        }
    }

    /**
     * Fetches the ad settings asynchronously, then builds the banner exactly as showBannerAd does,
     * using the first entry of the response.
     */
    public static void loadBannerAd(Activity activity) {

        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData("com.lyricalvideostatusmaker.mvidvideomaker");
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                // Unsuccessful, null or empty responses and network failures leave the banner
                // container untouched.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    AdConfig adConfig = response.body().get(0);

                    int adEnabled = adConfig.getAdEnabled();
                    LinearLayout adContainerView = activity.findViewById(R.id.adViewContainer);
                    if(adEnabled==0){
                        BaseAdView adView = new com.google.android.gms.ads.AdView(activity);
                        adView.setAdUnitId(adConfig.getAdmobBanner());
                        adContainerView.removeAllViews();
                        adContainerView.addView(adView);

                        // Set an AdSize on the AdView.
                        adView.setAdSize(getAdSize(activity, adContainerView));

                        // Create an ad request to load an ad.
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        // Load the adaptive banner ad.
                        adView.loadAd(adRequest);
                        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                adContainerView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAdLoaded() {
                                adContainerView.setVisibility(View.VISIBLE);
                            }

                        });
                    } else {
                        Log.i("Ads", "Ads not Enabled");
                    }
                }
            }
            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {

            }
        });
    }

    /**
     * A null ad, for example one that has not finished loading, is only logged, so callers may
     * pass whatever they currently hold.
     */
    public static void showInterstitialAd(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd, Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet");
        }
    }

}
