package com.bellaren.shortly;

import android.app.Application;
import android.content.Intent;

import com.androidnetworking.AndroidNetworking;
import com.bellaren.shortly.activity.SplashActivity;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

public class MyApplication extends Application {
    /** Shared by the preview players, so a replayed template video comes from disk. */
    public static SimpleCache simpleCache;

    @Override
    public void onCreate() {
        super.onCreate();
        simpleCache = new SimpleCache(new File(getCacheDir(), "media"),
                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), new ExoDatabaseProvider(this));
        AndroidNetworking.initialize(getApplicationContext());
        PRDownloader.initialize(getApplicationContext());

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
        // A tapped notification opens the splash with its data as extras: "template1" routes to
        // the preview, "category" to the tag search.
        OneSignal.setNotificationOpenedHandler(result -> {
            Intent intent = new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JSONObject data = result.getNotification().getAdditionalData();
            if (data != null) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, data.optString(key));
                }
            }
            startActivity(intent);
        });
    }
}
