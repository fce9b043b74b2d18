/*
 * Shows one of three web pages in a WebView with JavaScript enabled. A "tc" extra selects the
 * terms page, a "dmca" extra the DMCA page, and otherwise the home page is shown. Only the
 * presence of an extra is checked, not its value. PrivacyWebClient shows the progress bar from
 * page start to page finish.
 */
package com.bellaren.shortly.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lyricalvideostatusmaker.mvidvideomaker.R;

public class PrivacyActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.toolarTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }


    private void onBackClick(View view) {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        bindViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrivacyWebClient());
        // "tc" is tested first, so an intent carrying both extras shows the terms page; the home
        // branch keeps the layout's default title.
        if (getIntent().hasExtra("tc")) {
            titleView.setText("Term & Conditions");
            webView.loadUrl("https://app.example/term-conditions");
        } else if (getIntent().hasExtra("dmca")){
            titleView.setText("DMCA");
            webView.loadUrl("https://app.example/dmca");
        } else {
            webView.loadUrl("https://app.example/home");
        }
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    /**
     * An inner class, so it can reach the activity's progressBar.
     */
    private class PrivacyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default result is false, so links load inside this WebView instead of being
            // handed to another app.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            progressBar.setVisibility(View.GONE);
        }
    }
}
