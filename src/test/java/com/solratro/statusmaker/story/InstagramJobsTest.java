/*
 * Drives the Instagram saver end to end under Robolectric. Each test reaches InstagramActivity
 * through the status-saver hub and signs in by feeding cookies to LoginActivity's WebViewClient.
 * It then types links, clicks through dialogs and polls with Wait.until for saved files and list
 * counts. Sign-in state outlives the login screen through CookieManager and PrefsHelper, so tests
 * that need a logged-in saver call signIn before openInstagram. Story tests go from the tray to
 * InstaStoryDetailsActivity, built by hand from the intent the tray click recorded.
 */
package com.solratro.statusmaker.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.util.PrefsHelper;
import app.util.UiHelper;
import standin.SocialServer;

/** Instagram saver from the status-saver hub, against the HTTPS stand-in of Instagram. */
@RunWith(RobolectricTestRunner.class)
public class InstagramJobsTest {
    /**
     * Base for the cookie domain, for the login URLs that signIn compares as exact strings, and
     * for every link the tests submit.
     */
    private static final String SITE = "https://www.instagram.com";

    @Before
    public void servers() {
        StandInServer.get();
        SocialServer.ensureStarted();
        // UiHelper.progressDialog is static and survives from one test to the next; clearing it
        // here means the isShowing checks in the offline and failing-reel tests read the dialog
        // their own request made.
        UiHelper.progressDialog = null;
    }

    private static void idle() {
        // Runs every task already queued on the main looper; it follows dialog button clicks so
        // that work they post has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static InstagramActivity openInstagram() {
        // Reaches the saver as a user does. The hub's instaSaver click only records an intent, so
        // the activity is then built and set up from that intent by hand.
        StatusSaverActivity hub = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        hub.findViewById(R.id.instaSaver).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(InstagramActivity.class, intent).setup().get();
    }

    /** The WebView sign-in: the site's cookies as the device keeps them after a login. */
    private static LoginActivity signIn(Intent intent) {
        // Tests pass null when they only need the login cookies in place before opening the saver;
        // otherwise this is the intent InstagramActivity started for a result.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content frame, so this cast holds only
        // while the login screen makes it its whole content view.
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SITE + "/accounts/login/", shadowOf(web).getLastLoadedUrl());
        // Finishing the login page itself must leave the screen open, since no session cookie
        // exists yet.
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/accounts/login/");
        assertFalse(login.isFinishing());
        CookieManager cookies = CookieManager.getInstance();
        // These are the cookies a finished login leaves behind; user id 1001 and session
        // IGSESSION7F3A are what loginIsSavedAndLogoutClearsIt later finds in PrefsHelper.
        cookies.setCookie(SITE, "csrftoken=Zx81");
        cookies.setCookie(SITE, "ds_user_id=1001");
        cookies.setCookie(SITE, "sessionid=IGSESSION7F3A");
        // Cookies must be set first: a page finished at the site root after they exist is what
        // ends the login with RESULT_OK.
        shadowOf(web).getWebViewClient().onPageFinished(web, SITE + "/");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return login;
    }

    static int count(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // Returns 0 while the list has no adapter yet, so Wait.until can poll it from the start
        // without a null pointer.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View cell(Activity a, int listId, int pos) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so callers first
        // wait for the count to cover the row they read.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static File saved(Activity a, String name) {
        // With an app name of, say, Maker, side1.jpg resolves to Movies/Maker/Maker -
        // InstaSaver/side1.jpg under external storage; the app name appears twice.
        String app = a.getString(R.string.app_name);
        return new File(Environment.getExternalStorageDirectory(), "Movies/" + app + "/" + app + " - InstaSaver/" + name);
    }

    private static void download(InstagramActivity insta, String link) {
        ((EditText) insta.findViewById(R.id.edit_text_url)).setText(link);
        // The text is set first because the click reads it: in these tests imageButtonPaste
        // submits the field's link, and linksMustBeInstagramUrls shows it being validated.
        insta.findViewById(R.id.imageButtonPaste).performClick();
    }

    @Test
    public void loginIsSavedAndLogoutClearsIt() {
        InstagramActivity insta = openInstagram();
        // Before any login, the login card shows and the content view is hidden.
        assertEquals(View.VISIBLE, insta.findViewById(R.id.cardLogin).getVisibility());
        assertEquals(View.GONE, insta.findViewById(R.id.contenView).getVisibility());
        insta.findViewById(R.id.cardLogin).performClick();
        // Login from the card is started for a result with request code 100; the prompt after a
        // download uses 101 instead.
        ShadowActivity.IntentForResult started = shadowOf(insta).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        signIn(started.intent);
        // The saved login is read back before the result reaches InstagramActivity, so the login
        // screen itself writes the user id, session id and cookie string into PrefsHelper.
        PrefsHelper prefs = PrefsHelper.getInstance(insta);
        assertTrue(prefs.getBoolean(PrefsHelper.IS_LOGGED_IN));
        assertEquals("1001", prefs.getString(PrefsHelper.USER_ID));
        assertEquals("IGSESSION7F3A", prefs.getString(PrefsHelper.SESSION_ID));
        assertTrue(prefs.getString(PrefsHelper.COOKIES).contains("sessionid=IGSESSION7F3A"));

        // The card and content view are checked for the logged-in layout only after this result is
        // delivered.
        shadowOf(insta).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, insta.findViewById(R.id.cardLogin).getVisibility());
        assertEquals(View.VISIBLE, insta.findViewById(R.id.contenView).getVisibility());

        insta.findViewById(R.id.imageButtonLogout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You're about to logout. You can login anytime.", shadowOf(dialog).getMessage());
        // Confirming logout; idle lets whatever the confirm click posted run before the prefs and
        // views are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs.getBoolean(PrefsHelper.IS_LOGGED_IN));
        // Logout leaves the session id as an empty string and hides the logout button again.
        assertEquals("", prefs.getString(PrefsHelper.SESSION_ID));
        assertEquals(View.VISIBLE, insta.findViewById(R.id.cardLogin).getVisibility());
        assertEquals(View.GONE, insta.findViewById(R.id.imageButtonLogout).getVisibility());
        download(insta, SITE + "/reel/CReel1/");
        // getLatestAlertDialog keeps returning the logout dialog until a new one appears, so the
        // wait compares identity rather than testing for null.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("Please Login!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Signing in again from the card must still start a login after a logout.
        insta.findViewById(R.id.cardLogin).performClick();
        signIn(shadowOf(insta).getNextStartedActivityForResult().intent);
    }

    @Test
    public void postAndReelLinksDownloadIntoTheSavedGrid() throws Exception {
        // Signing in before the saver opens means the screen starts already logged in, with no
        // card to click.
        signIn(null);
        InstagramActivity insta = openInstagram();
        // The empty view is checked before any download, so the GONE check below shows that the
        // grid replaced it.
        assertEquals(View.VISIBLE, insta.findViewById(R.id.status_grid_empty).getVisibility());
        // A post of two items, copied with its share query: both children are saved.
        download(insta, SITE + "/p/CSide1/?utm_source=ig_web_copy_link");
        // the grid also lists a download's .temp file until the download ends
        Wait.until(() -> saved(insta, "side1.jpg").isFile() && saved(insta, "side2.mp4").isFile());
        Wait.until(() -> count(insta, R.id.reyclery) == 2);
        assertEquals(View.GONE, insta.findViewById(R.id.status_grid_empty).getVisibility());
        // A reel adds one more grid item to the post's two.
        download(insta, SITE + "/reel/CReel1/");
        Wait.until(() -> count(insta, R.id.reyclery) == 3);
        // The saved reel must be as long as the fixture file stubs/data/social/media/reel1.mp4,
        // read relative to the working directory, so a cut-off download fails here.
        assertEquals(saved(insta, "reel1.mp4").length(),
                new File("stubs/data/social/media/reel1.mp4").length());
        // A finished download clears the link field.
        assertEquals("", ((EditText) insta.findViewById(R.id.edit_text_url)).getText().toString());
    }

    @Test
    public void storyTrayListsUsersWithANameOnly() throws Exception {
        signIn(null);
        InstagramActivity insta = openInstagram();
        // Expects exactly two tray entries, Ana Lima then Ravi Shah, each shown in its userMaxId
        // text view.
        Wait.until(() -> count(insta, R.id.rvTray) == 2);
        assertEquals("Ana Lima", ((TextView) cell(insta, R.id.rvTray, 0).findViewById(R.id.userMaxId)).getText());
        assertEquals("Ravi Shah", ((TextView) cell(insta, R.id.rvTray, 1).findViewById(R.id.userMaxId)).getText());
    }

    @Test
    public void aUsersStoriesArePlayedAndDownloaded() throws Exception {
        signIn(null);
        InstagramActivity insta = openInstagram();
        Wait.until(() -> count(insta, R.id.rvTray) == 2);
        // Clicking the first user's container starts the details screen with that user's pk, 2001,
        // as an extra; the screen is then built from the recorded intent.
        cell(insta, R.id.rvTray, 0).findViewById(R.id.userContainer).performClick();
        Intent intent = shadowOf(insta).getNextStartedActivity();
        assertEquals("2001", intent.getStringExtra("pk"));
        InstaStoryDetailsActivity details = Robolectric.buildActivity(InstaStoryDetailsActivity.class, intent).setup().get();
        Wait.until(() -> count(details, R.id.recycler_view) == 2);
        assertEquals("Ana Lima", ((TextView) details.findViewById(R.id.full_name_text)).getText().toString());
        // The first story is a photo, so it has no play button; the second is a video.
        assertEquals(View.GONE, cell(details, R.id.recycler_view, 0).findViewById(R.id.image_play_btn).getVisibility());

        cell(details, R.id.recycler_view, 1).findViewById(R.id.image_play_btn).performClick();
        // Playing a story hands PlayerActivity a serializable VideoSource holding the remote CDN
        // URL, not a local file.
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        VideoSource source = (VideoSource) play.getSerializableExtra("videoSource");
        assertEquals("https://scontent.cdninstagram.com/media/story2.mp4", source.getVideos().get(0).getUrl());

        cell(details, R.id.recycler_view, 0).findViewById(R.id.button_download).performClick();
        // Only the first story, the photo, is downloaded, and it lands as story1.jpg in the
        // InstaSaver folder.
        Wait.until(() -> saved(details, "story1.jpg").isFile());
        // A second details screen from the same intent shows the first story with a check mark, so
        // its downloaded state outlives the screen that downloaded it.
        InstaStoryDetailsActivity again = Robolectric.buildActivity(InstaStoryDetailsActivity.class, intent).setup().get();
        Wait.until(() -> count(again, R.id.recycler_view) == 2);
        ImageView mark = cell(again, R.id.recycler_view, 0).findViewById(R.id.button_download);
        assertEquals(R.drawable.ic_baseline_check_mark_circle, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** Makes two rows before binding either, as the list's prefetch does; returns them bound to positions 0 and 1. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View[] rowsMadeAhead(RecyclerView list) {
        // Raw types let one helper drive either list's adapter, whatever its holder type.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Both holders are created before either is bound. An adapter that fills the holder it
        // last created, rather than the one it is handed, would put the second row's data in the
        // first row.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, adapter.getItemViewType(0));
        RecyclerView.ViewHolder second = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(second, 1);
        return new View[]{first.itemView, second.itemView};
    }

    @Test
    public void trayAndStoryRowsMadeAheadShowTheirOwnUserAndStory() throws Exception {
        signIn(null);
        InstagramActivity insta = openInstagram();
        Wait.until(() -> count(insta, R.id.rvTray) == 2);
        // Rows made this way are not attached to the list, yet each must show its own user and,
        // below, still open the details screen on click.
        View[] users = rowsMadeAhead(insta.findViewById(R.id.rvTray));
        assertEquals("Ana Lima", ((TextView) users[0].findViewById(R.id.userMaxId)).getText());
        assertEquals("Ravi Shah", ((TextView) users[1].findViewById(R.id.userMaxId)).getText());

        users[0].findViewById(R.id.userContainer).performClick();
        InstaStoryDetailsActivity details = Robolectric.buildActivity(InstaStoryDetailsActivity.class, shadowOf(insta).getNextStartedActivity()).setup().get();
        Wait.until(() -> count(details, R.id.recycler_view) == 2);
        // The same check on the story list: the photo row keeps its play button hidden and the
        // video row shows it.
        View[] stories = rowsMadeAhead(details.findViewById(R.id.recycler_view));
        assertEquals(View.GONE, stories[0].findViewById(R.id.image_play_btn).getVisibility());
        assertEquals(View.VISIBLE, stories[1].findViewById(R.id.image_play_btn).getVisibility());
    }

    @Test
    public void anOfflineReelRequestSaysSoAndEndsItsProgress() {
        InstagramActivity insta = openInstagram();
        // With no active network, the toast is read straight after the click with no wait and no
        // sign-in. The network check therefore runs on the click itself, ahead of the login check
        // that otherwise shows the Please Login prompt.
        ConnectivityManager network = (ConnectivityManager) insta.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        download(insta, SITE + "/reel/CReel1/");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // The dialog must have been created and then dismissed; if it was never set, this line
        // throws rather than failing the assertion.
        assertFalse(UiHelper.progressDialog.isShowing());
    }

    @Test
    public void aReelThatKeepsFailingWhileLoggedInIsTriedOnceMore() {
        signIn(null);
        InstagramActivity insta = openInstagram();
        // Logged in, so a failing reel is retried. Wait.settle lets background work end; two log
        // lines under the tag url then mean the first attempt plus exactly one retry, if each
        // attempt logs one line.
        download(insta, SITE + "/reel/CGone1/");
        Wait.settle();
        assertEquals(2, ShadowLog.getLogsForTag("url").size());
        assertFalse(UiHelper.progressDialog.isShowing());
    }

    @Test
    public void linksMustBeInstagramUrls() {
        InstagramActivity insta = openInstagram();
        // Empty input gets its own message, enter_post_url, before any URL check.
        download(insta, "");
        assertEquals(insta.getString(R.string.enter_post_url), ShadowToast.getTextOfLatestToast());
        // Text that is not a URL gets enter_valid_url.
        download(insta, "not a link");
        assertEquals(insta.getString(R.string.enter_valid_url), ShadowToast.getTextOfLatestToast());
        download(insta, "https://www.instagram.com.example.net/p/CSide1/");
        assertEquals("Enter Valid Url", ShadowToast.getTextOfLatestToast());
        download(insta, "https://example.net/reel/CReel1/");
        assertEquals("Enter Valid Url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reelNeedsLoginAndIsRetriedAfterIt() throws Exception {
        // Built directly with pk and fullname extras and no sign-in, the details screen shows its
        // logged-out text in empty_text.
        Intent storiesIntent = new Intent().putExtra("pk", "2001").putExtra("fullname", "Ana Lima");
        InstaStoryDetailsActivity details = Robolectric.buildActivity(InstaStoryDetailsActivity.class, storiesIntent).setup().get();
        assertEquals("You're Logout. Please login again.", ((TextView) details.findViewById(R.id.empty_text)).getText().toString());

        InstagramActivity insta = openInstagram();
        download(insta, SITE + "/reel/CReel1/");
        // The login prompt appears asynchronously, so the test waits for any alert dialog.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Login!", shadowOf(prompt).getTitle().toString());
        // Nothing is saved while logged out.
        assertFalse(saved(insta, "reel1.mp4").exists());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(insta).getNextStartedActivityForResult();
        // The prompt's positive button starts the login for a result with request code 101, unlike
        // the card's 100.
        assertEquals(101, started.requestCode);
        signIn(started.intent);
        // Once RESULT_OK arrives for 101, the pending reel downloads with no further click: one
        // grid item and the file appear.
        shadowOf(insta).receiveResult(started.intent, Activity.RESULT_OK, null);
        Wait.until(() -> count(insta, R.id.reyclery) == 1);
        assertTrue(saved(insta, "reel1.mp4").isFile());
    }
}
