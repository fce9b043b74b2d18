/*
 * Reacts to the full-screen lifecycle of the rewarded ad shown by AdLoadCallback, reaching
 * VideoEditorActivity's state through the AdLoadCallback it holds. Dismissal and failure to show
 * both remove the watermark. Showing clears the activity's stored ad and sets adShowing.
 */
package com.bellaren.shortly.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialAdCallback extends FullScreenContentCallback {

    final AdLoadCallback adLoadCallback;

    InterstitialAdCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing interstitialAd lets the next onWatchAdClicked load a new ad instead of removing
        // the watermark directly.
        adLoadCallback.activity.interstitialAd = null;
        adLoadCallback.activity.removeWatermark(adLoadCallback.bar);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        adLoadCallback.bar.setVisibility(View.GONE);
        adLoadCallback.activity.adShowing = false;
        adLoadCallback.activity.removeWatermark(adLoadCallback.bar);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        adLoadCallback.activity.interstitialAd = null;
        adLoadCallback.activity.adShowing = true;
    }
}
