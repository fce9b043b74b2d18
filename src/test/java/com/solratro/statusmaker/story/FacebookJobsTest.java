/*
 * Robolectric tests for the video and story saver screen reached from the status-saver hub, run
 * against StandInServer and SocialServer. Each test opens the screen through openFacebook, so the
 * hub's button and the intent it starts are exercised too. signIn replays the login WebView's two
 * page loads and its script callback, after which the login is read back from PrefsHelper, and
 * story tests call it before opening the screen. Saved media is checked as files under the app's
 * Movies folder through saved, and list sizes through InstagramJobsTest's count and cell. The
 * setup clears the static UiHelper.progressDialog, so waits on it only see a dialog made in the
 * current test.
 */
package com.solratro.statusmaker.story;

import static com.solratro.statusmaker.story.InstagramJobsTest.cell;
import static com.solratro.statusmaker.story.InstagramJobsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.bellaren.shortly.activity.StatusSaverActivity;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.solratro.statusmaker.story.videoplayer.presentation.player.PlayerActivity;
import com.solratro.statusmaker.videoplayer.data.model.VideoSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.util.PrefsHelper;
import app.util.UiHelper;
import standin.SocialServer;

/** Facebook saver from the status-saver hub, against the HTTPS stand-in of Facebook. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {
    /**
     * Base site address from which the login page, the cookies and the accepted video links are
     * all built.
     */
    private static final String SITE = "https://www.facebook.com";
    private static final String VIDEO_LINK = SITE + "/maya.cole/videos/10150001/";

    @Before
    public void servers() {
        StandInServer.get();
        SocialServer.ensureStarted();
        UiHelper.progressDialog = null;
    }


    /**
     * Builds the saver from whatever intent the hub's button started, without checking that
     * intent's class.
     */
    private static FacebookActivity openFacebook() {
        StatusSaverActivity hub = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        hub.findViewById(R.id.fbSaver).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
    }

    /** The WebView sign-in: the site's cookies and the page's token as the device has them after a login. */
    private static void signIn(Intent intent) {
        FBLoginActivity login = Robolectric.buildActivity(FBLoginActivity.class, intent).setup().get();
        // The login screen's WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SITE + "/login/", shadowOf(web).getLastLoadedUrl());
        // A finished load of the login page itself must run no script yet.
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/login/");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        // The two cookies are set as a completed login would leave them; the next finished load of
        // the site root then evaluates script and passes its result to the callback.
        CookieManager.getInstance().setCookie(SITE, "c_user=100001");
        CookieManager.getInstance().setCookie(SITE, "xs=FBXS51D7");
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/");
        // The value arrives JSON-quoted, as evaluateJavascript returns strings; the prefs check in
        // the login test expects the quotes stripped.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"AQH7dtsgK2\"");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * Path of a saved file, Movies/<app name>/<app name> - FBSaver/<name> under external storage;
     * an empty name gives the folder itself, used to count its files.
     */
    private static File saved(Activity a, String name) {
        String app = a.getString(R.string.app_name);
        return new File(Environment.getExternalStorageDirectory(), "Movies/" + app + "/" + app + " - FBSaver/" + name);
    }

    /**
     * Sets the clipboard before the screen opens, so the test can check what the screen pastes
     * into the link field.
     */
    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private static String field(FacebookActivity fb) {
        return ((EditText) fb.findViewById(R.id.urlInput)).getText().toString();
    }

    private static void download(FacebookActivity fb, String link) {
        ((EditText) fb.findViewById(R.id.urlInput)).setText(link);
        fb.findViewById(R.id.downloadButton).performClick();
    }

    @Test
    public void loginIsSavedAndLogoutClearsIt() throws Exception {
        FacebookActivity fb = openFacebook();
        assertEquals("Fb Saver", ((TextView) fb.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, fb.findViewById(R.id.loginCard).getVisibility());
        assertEquals(View.GONE, fb.findViewById(R.id.loggedInLayout).getVisibility());
        fb.findViewById(R.id.loginCard).performClick();
        ShadowActivity.IntentForResult started = shadowOf(fb).getNextStartedActivityForResult();
        // 100 is the request code the screen uses when it starts the login for a result.
        assertEquals(100, started.requestCode);
        signIn(started.intent);
        PrefsHelper prefs = PrefsHelper.getInstance(fb);
        assertTrue(prefs.getBoolean("isFbLogin"));
        assertEquals("AQH7dtsgK2", prefs.getString("fbKey"));
        assertTrue(prefs.getString("fbCookies").contains("xs=FBXS51D7"));

        // Robolectric does not deliver the login result on its own, so receiveResult hands
        // RESULT_OK back to the screen, which then switches to the logged-in layout.
        shadowOf(fb).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, fb.findViewById(R.id.loginCard).getVisibility());
        assertEquals(View.VISIBLE, fb.findViewById(R.id.logoutButton).getVisibility());
        Wait.until(() -> count(fb, R.id.storyRecycler) == 2);

        fb.findViewById(R.id.logoutButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You're about to logout. You can login anytime.", shadowOf(dialog).getMessage());
        // Confirming the dialog must reset the login flag to false and both stored strings to
        // empty; idling first runs any work the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("isFbLogin"));
        assertEquals("", prefs.getString("fbKey"));
        assertEquals("", prefs.getString("fbCookies"));
        assertEquals(View.VISIBLE, fb.findViewById(R.id.loginCard).getVisibility());
        assertEquals(View.GONE, fb.findViewById(R.id.loggedInLayout).getVisibility());
        fb.findViewById(R.id.loginCard).performClick();
        // Signing in again after a logout must work through the same path.
        signIn(shadowOf(fb).getNextStartedActivityForResult().intent);
    }

    @Test
    public void copiedVideoLinkIsDownloadedIntoTheSavedGrid() throws Exception {
        copy("Watch this " + VIDEO_LINK);
        FacebookActivity fb = openFacebook();
        // The field receives the whole clipboard text, words before the link included.
        assertEquals("Watch this " + VIDEO_LINK, field(fb));
        assertEquals(View.VISIBLE, fb.findViewById(R.id.emptyText).getVisibility());
        download(fb, VIDEO_LINK);
        Wait.until(() -> count(fb, R.id.savedGrid) == 1);
        // The saved file must match the served file's byte count, so a partial or empty write
        // fails.
        assertEquals(new File("stubs/data/social/media/fb_video1.mp4").length(), saved(fb, "fb_video1.mp4").length());
        assertEquals(View.GONE, fb.findViewById(R.id.emptyText).getVisibility());
        // A finished download clears the field.
        assertEquals("", field(fb));
    }

    @Test
    public void aBucketsStoriesArePlayedAndDownloaded() throws Exception {
        signIn(null);
        FacebookActivity fb = openFacebook();
        Wait.until(() -> count(fb, R.id.storyRecycler) == 2);
        assertEquals("Maya Cole", ((TextView) cell(fb, R.id.storyRecycler, 0).findViewById(R.id.userMaxId)).getText());
        assertEquals("Tom Reyes", ((TextView) cell(fb, R.id.storyRecycler, 1).findViewById(R.id.userMaxId)).getText());
        cell(fb, R.id.storyRecycler, 0).findViewById(R.id.userContainer).performClick();
        Intent intent = shadowOf(fb).getNextStartedActivity();
        // The bucket id 5001 is what the details screen receives to load that owner's stories.
        assertEquals("5001", intent.getStringExtra("pk"));
        FBStoryDetailsActivity details = Robolectric.buildActivity(FBStoryDetailsActivity.class, intent).setup().get();
        Wait.until(() -> count(details, R.id.recycler_view) == 2);
        assertEquals("Maya Cole", ((TextView) details.findViewById(R.id.full_name_text)).getText().toString());
        // The first story shows no play button, and it is saved as a jpg; the second plays and
        // saves as an mp4.
        assertEquals(View.GONE, cell(details, R.id.recycler_view, 0).findViewById(R.id.image_play_btn).getVisibility());

        cell(details, R.id.recycler_view, 1).findViewById(R.id.image_play_btn).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoSource source = (VideoSource) play.getSerializableExtra("videoSource");
        // The player gets the story's own video address inside a serialized VideoSource.
        assertEquals("https://scontent.fbcdn.net/media/fb_story2.mp4", source.getVideos().get(0).getUrl());

        cell(details, R.id.recycler_view, 1).findViewById(R.id.button_download).performClick();
        cell(details, R.id.recycler_view, 0).findViewById(R.id.button_download).performClick();
        // Both downloads are started first and awaited together, so they may finish in either
        // order.
        Wait.until(() -> saved(details, "fb_story2.mp4").isFile() && saved(details, "fb_story1.jpg").isFile());
    }

    @Test
    public void bucketRowsMadeAheadShowTheirOwnOwnerAndAStoryWithoutMediaSavesNothing() throws Exception {
        signIn(null);
        FacebookActivity fb = openFacebook();
        Wait.until(() -> count(fb, R.id.storyRecycler) == 2);
        // Each row returned by InstagramJobsTest.rowsMadeAhead must show the owner of its own
        // position.
        View[] owners = InstagramJobsTest.rowsMadeAhead(fb.findViewById(R.id.storyRecycler));
        assertEquals("Maya Cole", ((TextView) owners[0].findViewById(R.id.userMaxId)).getText());
        assertEquals("Tom Reyes", ((TextView) owners[1].findViewById(R.id.userMaxId)).getText());

        owners[1].findViewById(R.id.userContainer).performClick();
        FBStoryDetailsActivity details = Robolectric.buildActivity(FBStoryDetailsActivity.class, shadowOf(fb).getNextStartedActivity()).setup().get();
        Wait.until(() -> count(details, R.id.recycler_view) == 2);
        // a text story has no media to save
        cell(details, R.id.recycler_view, 1).findViewById(R.id.button_download).performClick();
        cell(details, R.id.recycler_view, 0).findViewById(R.id.button_download).performClick();
        Wait.until(() -> saved(details, "fb_story1.jpg").isFile());
        // Exactly one file in the folder shows the text story wrote nothing.
        assertEquals(1, saved(details, "").list().length);
    }

    @Test
    public void anEmptyAdConfigLeavesAdsOffOnTheSaverScreens() throws Exception {
        // An empty JSON array as the ad config must leave adData null once all four screens have
        // run their background work.
        System.setProperty("shortly.api.url", StandInServer.answering(200, "[]".getBytes()));
        FacebookActivity fb = openFacebook();
        Robolectric.buildActivity(InstagramActivity.class).setup();
        Robolectric.buildActivity(FBStoryDetailsActivity.class).setup();
        Robolectric.buildActivity(InstaStoryDetailsActivity.class).setup();
        // settle waits for the screens' pending work to finish before the check.
        Wait.settle();
        assertNull(fb.adData);
    }

    @Test
    public void linksMustBeFacebookVideoPages() throws Exception {
        copy("https://example.net/watch/?v=10150001");
        FacebookActivity fb = openFacebook();
        // A link from another site is not pasted into the field.
        assertEquals("", field(fb));
        download(fb, "");
        // Empty input, text that is not a link and a link to another site each get their own
        // toast; the last uses a literal message rather than a string resource.
        assertEquals(fb.getString(R.string.enterUrl), ShadowToast.getTextOfLatestToast());
        download(fb, "not a link");
        assertEquals(fb.getString(R.string.invalidUrl), ShadowToast.getTextOfLatestToast());
        download(fb, "https://example.net/watch/?v=10150001");
        assertEquals("Enter Valid Url", ShadowToast.getTextOfLatestToast());
        // A page without og:video saves nothing and leaves the link in the field.
        download(fb, SITE + "/watch/?v=999");
        // The progress dialog shown for the page fetch is awaited until hidden, marking the end of
        // the request.
        Wait.until(() -> !UiHelper.progressDialog.isShowing());
        assertEquals(SITE + "/watch/?v=999", field(fb));
        assertEquals(0, saved(fb, "").list().length);
    }
}
