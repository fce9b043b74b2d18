/*
 * Shows a menu with three buttons that open the WhatsApp, Instagram and Facebook status screens, a
 * back arrow, and a native ad loaded into a frame. onCreate finds the views, stores the activity
 * reference, attaches the listeners, and then asks AppUtils to fill the ad container.
 */
package com.bellaren.shortly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.solratro.statusmaker.story.FacebookActivity;
import com.solratro.statusmaker.story.InstagramActivity;
import com.solratro.statusmaker.story.WhatsappActivity;
import com.bellaren.shortly.AppUtils;

public class StatusSaverActivity extends AppCompatActivity {

    private ImageView backButton;
    private ImageView statusSaverButton;
    private ImageView instaSaverButton,fbSaverButton;
    private FrameLayout adContainer;
    /**
     * Set in onCreate after the views are found; the click handlers and the ad loader use it as
     * their context.
     */
    private Activity activity;

    private void openFacebook(View view) {
        startActivity(new Intent(activity, FacebookActivity.class));

    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        statusSaverButton = findViewById(R.id.statusSaver);
        instaSaverButton = findViewById(R.id.instaSaver);
        adContainer = (FrameLayout) findViewById(R.id.frame_ad_container);
        fbSaverButton = findViewById(R.id.fbSaver);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void openWhatsapp(View view) {
        startActivity(new Intent(activity, WhatsappActivity.class));
    }

    private void openInstagram(View view) {
       startActivity(new Intent(activity, InstagramActivity.class));
    }

    @Override
   protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status_saver);

        initViews();

        activity = this;
        backButton.setOnClickListener(view -> onBackClick(view));

        // The button with id statusSaver opens the WhatsApp screen.
        statusSaverButton.setOnClickListener(view -> openWhatsapp(view));

        instaSaverButton.setOnClickListener(view -> openInstagram(view));
        fbSaverButton.setOnClickListener(view -> openFacebook(view));
        // Runs last, once adContainer and activity are both set.
        AppUtils.loadNativeAd(activity,adContainer);
    }
}
