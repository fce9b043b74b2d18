package com.bellaren.shortly.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags in shared preferences; init must run before the first read or write.
 */
public class PrefsManager {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
