package com.bellaren.shortly.model;

import com.google.gson.annotations.SerializedName;

public class AdConfig {

    /**
     * Stored as an int, not a boolean; a missing key leaves it at 0.
     */
    @SerializedName("ad_enabled")
    int adEnabled;

    @SerializedName("admob_app")
    String admobApp;

    @SerializedName("admob_inter")
    String admobInter;

    @SerializedName("admob_banner")
    String admobBanner;

    @SerializedName("admob_reward")
    String admobReward;

    @SerializedName("admob_native")
    String admobNative;


    public String getAdmobApp() {
        return admobApp;
    }

    //return admob banner id
    public String getAdmobBanner() {
        return admobBanner;
    }

    public String getAdmobInter() {
        return admobInter;
    }

    public String getAdmobNative() {
        return admobNative;
    }

    public String getAdmobReward() {
        return admobReward;
    }

    public int getAdEnabled() {
        return adEnabled;
    }

}
