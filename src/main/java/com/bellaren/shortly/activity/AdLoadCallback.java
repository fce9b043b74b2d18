/*
 * Handles the result of loading the rewarded ad that removes the watermark in VideoEditorActivity.
 * A failed load removes the watermark anyway. A successful load stores the ad, attaches
 * InterstitialAdCallback and RewardCallback, and shows the ad at once.
 */
package com.bellaren.shortly.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class AdLoadCallback extends RewardedAdLoadCallback {

    /**
     * Shared with InterstitialAdCallback and RewardCallback, which reach the activity and the
     * dialog's progress bar through this object.
     */
    final VideoEditorActivity activity;
    final ProgressBar bar;

    AdLoadCallback(VideoEditorActivity activity, ProgressBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        activity.interstitialAd = null;
        activity.removeWatermark(bar);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        bar.setVisibility(View.GONE);
        // The flag is cleared as soon as the ad loads, before any reward is earned.
        activity.watermarkEnabled = false;
        activity.interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback(this));
        activity.interstitialAd.show(activity.activity, new RewardCallback(this));
    }
}
