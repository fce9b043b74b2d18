/*
 * When the user earns the rewarded ad's reward, sets adShowing and removes the watermark in
 * VideoEditorActivity, using the activity and progress bar held by the shared AdLoadCallback.
 */
package com.bellaren.shortly.activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardCallback implements OnUserEarnedRewardListener {

    final AdLoadCallback adLoadCallback;

    RewardCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        adLoadCallback.activity.adShowing = true;
        adLoadCallback.activity.removeWatermark(adLoadCallback.bar);
    }
}
