/*
 * Plays a Lottie splash animation and, when it ends, opens one of three screens depending on the
 * extras of the launching intent, then finishes itself. With a "template1" extra it forwards the
 * template details to PreviewTemplate; with a "category" extra it opens SearchActivity with the
 * search tag; otherwise it opens MainActivity.
 */
package com.bellaren.shortly.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

public class SplashActivity extends AppCompatActivity {

    private LottieAnimationView animationView;
    /**
     * Holds this activity so the anonymous listener can use it as the Intent context.
     */
    private Activity activity;


    private void initViews() {
        animationView = findViewById(R.id.lottiAnimation);
    }


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        initViews();

        activity = this;
        animationView.playAnimation();

        // Only onAnimationEnd acts; the cancel, repeat and start callbacks are empty, so a
        // cancelled animation does not navigate.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                Intent intent = getIntent();
                // Only the presence of "template1" is checked, never its value. This branch is
                // tested before "category", so an intent carrying both goes to the preview.
                if (intent.hasExtra("template1")) {
                    String videoTitle = intent.getStringExtra("videoTitle");
                    String id = intent.getStringExtra("id");
                    String userName = intent.getStringExtra("userName");
                    String zip_link = getIntent().getStringExtra("zip_link");
                    String thumb_link = getIntent().getStringExtra("thumb_link");
                    String video_link = getIntent().getStringExtra("video_link");
                    String template = getIntent().getStringExtra("template");
                    String numberOfImages = getIntent().getStringExtra("numbers_of_images");
                    String code = getIntent().getStringExtra("code");
                    String views = getIntent().getStringExtra("views");
                    String createCount = getIntent().getStringExtra("creates");
                    Intent intent1 = new Intent(activity, PreviewTemplate.class);
                    // Prefixing with "" turns a missing extra into the text "null" for code, id,
                    // userName, videoTitle, numbers_of_images and video_link. The later extras are
                    // passed on unchanged and may be null.
                    intent1.putExtra("code", "" + code);
                    intent1.putExtra("id", "" + id);
                    intent1.putExtra("userName", "" + userName);
                    intent1.putExtra("videoTitle", "" + videoTitle);
                    intent1.putExtra("numbers_of_images", "" + numberOfImages);
                    intent1.putExtra("video_link", "" + video_link);
                    intent1.putExtra("template", template);
                    intent1.putExtra("zip_link", zip_link);
                    // The link is read as "thumb_link" but forwarded under the key "thumbLink".
                    intent1.putExtra("thumbLink", thumb_link);
                    intent1.putExtra("views", views);
                    intent1.putExtra("templateType", getIntent().getStringExtra("templateType"));
                    intent1.putExtra("creates", createCount);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Both forwarding branches set "notify" to true.
                    intent1.putExtra("notify", true);
                    startActivity(intent1);
                    finish();
                } else if (intent.hasExtra("category")) {
                    Intent intent1 = new Intent(getApplicationContext(), SearchActivity.class);
                    intent1.putExtra("tag_search", getIntent().getStringExtra("tag_search"));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("notify", true);
                    startActivity(intent1);
                    finish();

                } else {
                    // The default route passes no extras.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        });
    }
}
