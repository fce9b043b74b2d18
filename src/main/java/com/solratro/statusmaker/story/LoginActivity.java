package com.solratro.statusmaker.story;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PrefsHelper;

/**
 * Instagram sign-in in a WebView. When a page finishes with a session in the site's cookies, the
 * user id, session id and the whole cookie string are saved and the screen returns RESULT_OK.
 * The WebView's cookie store is emptied first, so a sign-in is never taken from an earlier one.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String SITE = "https://www.instagram.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                saveSession(CookieManager.getInstance().getCookie(SITE));
            }
        });
        CookieManager.getInstance().removeAllCookies(null);
        webView.loadUrl(SITE + "accounts/login/");
    }

    private void saveSession(String cookies) {
        String userId = cookie(cookies, "ds_user_id");
        String sessionId = cookie(cookies, "sessionid");
        if (userId == null || sessionId == null) {
            return;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        prefs.putString(PrefsHelper.USER_ID, userId);
        prefs.putString(PrefsHelper.SESSION_ID, sessionId);
        prefs.putString(PrefsHelper.COOKIES, cookies);
        prefs.putBoolean(PrefsHelper.IS_LOGGED_IN, true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private static String cookie(String cookies, String name) {
        if (cookies == null) {
            return null;
        }
        for (String part : cookies.split(";")) {
            String[] keyValue = part.trim().split("=", 2);
            if (keyValue.length == 2 && keyValue[0].equals(name) && !keyValue[1].isEmpty()) {
                return keyValue[1];
            }
        }
        return null;
    }
}
