package com.solratro.statusmaker.story;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.util.PrefsHelper;

/**
 * Facebook sign-in in a WebView. When a page finishes with a signed-in user in the site's cookies,
 * the page's fb_dtsg token is read; the token and the whole cookie string are saved as the saver
 * screen reads them and the screen returns RESULT_OK.
 * The WebView's cookie store is emptied first, so a sign-in is never taken from an earlier one.
 */
public class FBLoginActivity extends AppCompatActivity {
    private static final String SITE = "https://www.facebook.com/";
    private static final String READ_KEY =
            "(function(){var e=document.getElementsByName('fb_dtsg')[0];return e?e.value:null;})()";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookies = CookieManager.getInstance().getCookie(SITE);
                if (cookies != null && cookies.matches("(.*; )?c_user=[^;]+.*")) {
                    view.evaluateJavascript(READ_KEY, key -> saveSession(cookies, key));
                }
            }
        });
        CookieManager.getInstance().removeAllCookies(null);
        webView.loadUrl(SITE + "login/");
    }

    /** key is the script's result as JSON: a quoted string, or null when the page has no token. */
    private void saveSession(String cookies, String key) {
        if (key == null || key.length() < 3 || !key.startsWith("\"")) {
            return;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        prefs.putString("fbKey", key.substring(1, key.length() - 1));
        prefs.putString("fbCookies", cookies);
        prefs.putBoolean("isFbLogin", true);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
