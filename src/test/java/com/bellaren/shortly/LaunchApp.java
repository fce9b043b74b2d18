/*
 * Builds SplashActivity under Robolectric, runs its posted work ten seconds ahead and takes the
 * intent it started to build MainActivity. It then waits for both lists to fill and lets two more
 * seconds of posted work run. Finally it prints the visible view tree and draws the window into
 * the PNG. Each step needs the one before: without a started intent the run stops at
 * next.getComponent().
 */
package com.bellaren.shortly;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.activity.MainActivity;
import com.bellaren.shortly.activity.SplashActivity;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the README's start command. Starts the stand-in server, launches the app from its
 * launcher activity, follows it to the home screen, prints what the screen shows and saves
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in server at " + StandInServer.get().baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric's main looper runs delayed tasks only when idled; this runs those due within
        // ten seconds, such as a delayed start of the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash ended, started " + next.getComponent().getShortClassName());
        // Built from the captured intent, so it receives whatever extras the splash sent.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = home.findViewById(R.id.rvVideoList);
        RecyclerView categories = home.findViewById(R.id.rvCategory);
        // Blocks until both lists have laid out at least one child view.
        Wait.until(() -> grid.getChildCount() > 0 && categories.getChildCount() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = home.getWindow().getDecorView();
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            // A list prints only its item count, which can be larger than the rows printed under
            // it.
            System.out.println(indent + "[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
