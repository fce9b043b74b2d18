/*
 * Static helpers for an activity's screen and files: pulling a web address out of text, checking
 * connectivity, toasts, sharing a file with one messaging app, building adaptive banner ads and
 * resolving app folders under external storage. Banners are set up either from an AdConfig already
 * in hand (showBannerAd) or from one fetched with Retrofit (loadAds). Both fill the layout's
 * banner_container and size the banner through createAdSize, so that view must exist in the
 * activity's layout. The class keeps no state and works only on its arguments.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.bellaren.shortly.network.APIClient;

import com.bellaren.shortly.model.AdConfig;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppHelper {

    /**
     * Returns the first match of the platform's web-address pattern. Text containing an address
     * yields just that address, and text with none yields an empty string. Input that
     * UiHelper.isEmptyValue treats as empty (null, "", "null", "0") is returned unchanged, so a
     * null input comes back as null.
     */
    public static String extractUrl(String input) {
        String newUrl = input;
        if (!UiHelper.isEmptyValue(input)) {
            Matcher matcher = Patterns.WEB_URL.matcher(input);
            if (matcher.find()) {
                newUrl = matcher.group();
                Log.d("New URL", "URL extracted: " + newUrl);
            } else {
                newUrl = "";
            }
        }
        return newUrl;
    }

    /**
     * Converts the container's width from pixels to density-independent pixels, truncating the
     * result. For example, a 720 px container at density 2.0 gives 360 dp. An unmeasured container
     * on a 1080 px screen at density 3.0 also gives 360 dp.
     */
    private static AdSize createAdSize(Activity activity, View adContainer) {
        // Step 1: Obtain the default display object of the device.
        Display display = activity.getWindowManager().getDefaultDisplay();

        // Step 2: Obtain a DisplayMetrics object and get the screen
        // metrics with information on the screen density and size.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        // Step 3: Determine the screen width (less decorations) to use
        // for the ad width.
        float adWidthPixels = adContainer.getWidth();

        // Step 4: If the ad width is zero, the container didn't layout and the
        // screen width is the intended width. Total padding isn't factored in.
        if (adWidthPixels == 0) {
            // This fallback matters when the container was only just added to or filled in the
            // layout and has not been measured yet, as happens in both banner paths.
            adWidthPixels = outMetrics.widthPixels;
        }

        // Step 5: Get the safe width by getting the usable
        // width in density-independent pixels.
        int adWidth = (int) (adWidthPixels / density);

        // Step 6: Create the ad size for the computed width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * With no active network, getActiveNetworkInfo returns null, and the method reports false
     * instead of throwing.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Places the toast at the centre of the screen instead of its default spot near the
        // bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static void shareToWhatsApp(Context context, String fileName, boolean isMp4) {
        try {
            // The authority must match a FileProvider declared for this app, and the file must lie
            // under one of its configured paths, otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, "com.lyricalvideostatusmaker.mvidvideomaker.provider", new File(fileName));
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + context.getPackageName());
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            if (isMp4) {
                whatsappIntent.setType("video/*");
            } else {
                whatsappIntent.setType("image/*");
            }
            // Lets the receiving app read the content URI without storage permission of its own.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(whatsappIntent);
        } catch (Exception e) {
            // Every failure lands here, including a bad file path or URI, not only a missing
            // target app.
            showToast(context, "Whtasapp not installed.");
        }
    }

    /**
     * Does nothing for a null config. An adEnabled value of 0 is the case that shows a banner, and
     * any other value only logs.
     */
    public static void showBannerAd(Activity activity, AdConfig adSettings) {
        if (adSettings != null) {

            if (adSettings.getAdEnabled() == 0) {
                final LinearLayout adContainer = activity.findViewById(R.id.banner_container);
                BaseAdView mAdView = new AdView(activity);
                mAdView.setAdUnitId(adSettings.getAdmobBanner());
                // Clears any earlier banner, so repeated calls leave exactly one AdView in the
                // container.
                adContainer.removeAllViews();
                adContainer.addView(mAdView);

                // Sized after the AdView is added. The container may still report zero width here,
                // which createAdSize handles.
                AdSize adSize = createAdSize(activity, adContainer);

                mAdView.setAdSize(adSize);

                // Create an ad request.
                AdRequest adRequest =
                        new AdRequest.Builder().build();

                // Start loading the ad for the banner.
                mAdView.loadAd(adRequest);
                // On failure the container becomes INVISIBLE, so it keeps its layout space instead
                // of collapsing as GONE would.
                mAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Code to be executed when an ad request fails.
                        adContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Show the banner container.
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                Log.i("Ads", "Ads not Enabled");
            }
        }
    }

    /**
     * Builds the same banner as showBannerAd, but from a config fetched asynchronously with a
     * fixed key. Only the first element of the returned list is used.
     */
    public static void loadAds(final Activity activity) {
        Call<List<AdConfig>> call = APIClient.createUserService().getAdsData("com.androidnetworking");
        call.enqueue(new Callback<List<AdConfig>>() {
            @Override
            public void onResponse(Call<List<AdConfig>> call, Response<List<AdConfig>> response) {
                // Retrofit delivers this callback on the Android main thread by default, which the
                // view changes below require.
                if (response.isSuccessful()) {
                    // An unsuccessful response, a null body or an empty list leaves the container
                    // untouched.
                    if (response.body() != null && !response.body().isEmpty()) {
                        final AdConfig adSettings = response.body().get(0);
                        if (adSettings.getAdEnabled() == 0) {
                            final LinearLayout adContainer = activity.findViewById(R.id.banner_container);
                            BaseAdView mAdView = new AdView(activity);
                            mAdView.setAdUnitId(adSettings.getAdmobBanner());
                            adContainer.removeAllViews();
                            adContainer.addView(mAdView);

                            AdSize adSize = createAdSize(activity, adContainer);

                            mAdView.setAdSize(adSize);

                            // Create an ad request.
                            AdRequest adRequest =
                                    new AdRequest.Builder().build();

                            // Start loading the ad for the banner.
                            mAdView.loadAd(adRequest);
                            mAdView.setAdListener(new AdListener() {

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Code to be executed when an ad request fails.
                                    adContainer.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Show the banner container.
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            Log.i("Ads", "Ads not Enabled");
                        }
                    }
                }
            }

            // Network or parsing failures are ignored, so no banner appears and nothing is logged.
            @Override
            public void onFailure(Call<List<AdConfig>> call, Throwable t) {
            }
        });
    }

    /**
     * A null ad means it has not loaded yet; in that case only a debug line is logged and nothing
     * is shown.
     */
    public static void showInterstitialAd(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAdMob, Activity activity) {
        if (interstitialAdMob != null) {
            interstitialAdMob.show(activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet");
        }
    }

    /**
     * Builds the path <external storage>/Music/<app_name>/<app_name> - <name>. For example, the
     * name "Edits" ends in "<app_name> - Edits".
     */
    public static String getMusicFolderPath(Activity activity, String name) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Music/" + activity.getString(R.string.app_name));
        File file = new File(folder, activity.getString(R.string.app_name) + " - " + name);
        // mkdirs creates the parent folders and the final path itself as a directory. The path is
        // returned whether or not creation succeeded.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Same layout as getMusicFolderPath, but under the Movies folder: <external
     * storage>/Movies/<app_name>/<app_name> - <name>, created as a directory when absent.
     */
    public static String getMoviesFolderPath(Activity activity, String name) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Movies/" + activity.getString(R.string.app_name));
        File file = new File(folder, activity.getString(R.string.app_name) + " - " + name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
