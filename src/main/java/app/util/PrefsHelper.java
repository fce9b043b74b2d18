package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved login state of the saver screens, kept in the app's shared preferences. */
public class PrefsHelper {
    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String USER_ID = "userId";
    public static final String SESSION_ID = "sessionId";
    public static final String COOKIES = "cookies";

    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("saver_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
