/*
 * Drives the launch screen and the home screen in Robolectric, with StandInServer answering their
 * requests. It checks where launch extras route, the paged template grid with its null ad slots,
 * sorting, pull-to-refresh and offline handling. It also checks category and banner links, drawer
 * intents, the disclaimer and exit dialogs, and the start-up requests. Most tests start from
 * home(), which returns once the first page has arrived, then act on views and read
 * MainActivity.templates or the next started intent. offline and network share static state, so
 * offline(true) must come before offline(false).
 */
package com.bellaren.shortly.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.google.android.material.navigation.NavigationView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Obtains the StandInServer instance before each test, so whatever get() sets up exists before
     * any activity is built.
     */
    @Before
    public void startServer() {
        StandInServer.get();
    }


    /**
     * setup() takes MainActivity through create, start and resume, and the method returns only
     * once templates holds an entry. A test that expects no templates, like the offline start,
     * builds the activity itself, because this wait would not be met.
     */
    static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> home.templates.size() > 0);
        return home;
    }

    /**
     * Reuses the caller's intent with its extras, retargets it at SplashActivity, and runs ten
     * seconds of main-looper time so the splash's delayed work runs. The splash must be finishing
     * by then, and the intent it started is returned.
     */
    private static Intent afterSplash(Intent launch) {
        launch.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * The index must not be an ad slot, since those entries are null and getTitle would throw
     * NullPointerException.
     */
    private static String title(MainActivity home, int index) {
        return home.templates.get(index).getTitle();
    }

    /** Pulls the screen's refresh layout as a swipe would. */
    static void refresh(Activity screen, int layoutId) throws Exception {
        // Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
        // so the reload starts without a gesture. getDeclaredField throws NoSuchFieldException if
        // the library has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(layoutId))).onRefresh();
    }

    /**
     * Active network saved by offline(true) and restored by offline(false); it is null until the
     * first offline(true).
     */
    private static NetworkInfo network;

    /**
     * Calls must pair, true first. offline(false) on its own restores the null saved value and
     * leaves the device offline, and two offline(true) calls in a row save null over the real
     * network.
     */
    private static void offline(boolean offline) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (offline) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(offline ? null : network);
    }

    @Test
    public void splashRoutesToHomePreviewOrTagSearchWhenItsAnimationEnds() {
        // An intent with no extras routes to MainActivity.
        assertEquals(MainActivity.class.getName(), afterSplash(new Intent()).getComponent().getClassName());

        // A template1 extra sends the splash to PreviewTemplate, passing id on and adding
        // notify=true. A category extra instead sends it to SearchActivity with tag_search passed
        // through.
        Intent preview = afterSplash(new Intent().putExtra("template1", "").putExtra("id", "3").putExtra("zip_link", "z"));
        assertEquals(PreviewTemplate.class.getName(), preview.getComponent().getClassName());
        assertEquals("3", preview.getStringExtra("id"));
        assertTrue(preview.getBooleanExtra("notify", false));

        Intent search = afterSplash(new Intent().putExtra("category", "").putExtra("tag_search", "Love"));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
    }

    @Test
    public void homeShowsCategoriesBannersAndTheFirstPageWithAdSlots() {
        MainActivity home = home();
        // 10 templates a page, with an ad slot before the 4th and the 10th
        assertEquals(12, home.templates.size());
        // Page one traced: templates 1 to 3 sit at indices 0 to 2 and a null at 3. Templates 4 to
        // 9 sit at 4 to 9, a null at 10 and template 10 at 11, giving 12 entries.
        assertNull(home.templates.get(3));
        assertNull(home.templates.get(10));
        assertEquals("new beginnings", title(home, 0));
        RecyclerView grid = home.findViewById(R.id.rvVideoList);
        // The grid adapter counts the same 12 entries, ad slots included.
        assertEquals(12, grid.getAdapter().getItemCount());
        RecyclerView categories = home.findViewById(R.id.rvCategory);
        // The category adapter is set only once its request returns, so it may still be null right
        // after setup.
        Wait.until(() -> categories.getAdapter() != null);
        assertEquals(5, categories.getAdapter().getItemCount());
        // sliderProgress hides once the banners are in, and toolbar1 must then be showing.
        Wait.until(() -> home.findViewById(R.id.sliderProgress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar1).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndMoveToTopScrollsBack() {
        MainActivity home = home();
        RecyclerView grid = home.findViewById(R.id.rvVideoList);
        // Scrolling far past the content reaches the last row, which shows moveToTop at once. 250
        // ms of looper time then lets the next page load; 24 is two pages of 12 entries.
        grid.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.moveToTop).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        Wait.until(() -> home.templates.size() == 24);
        Wait.until(() -> grid.getAdapter().getItemCount() == 24);

        // The scroll back is animated, so three seconds of looper time run before the first
        // visible child must be adapter position 0.
        home.findViewById(R.id.moveToTop).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, grid.getChildAdapterPosition(grid.getChildAt(0)));
    }

    @Test
    public void sortDialogReloadsFromThePageOneInTheChosenOrder() {
        MainActivity home = home();
        // Picking Popular empties templates at once, before the reload. Page one then comes back
        // in the new order and the dialog closes.
        home.findViewById(R.id.sortBy).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.isShowing());
        sort.findViewById(R.id.cvPopular).performClick();
        assertEquals(0, home.templates.size());
        Wait.until(() -> home.templates.size() == 12);
        assertEquals("birthday wishes", title(home, 0));
        assertFalse(sort.isShowing());

        // The second choice is clicked through the first sort reference, so this step counts on
        // sortBy showing that same Dialog instance again.
        home.findViewById(R.id.sortBy).performClick();
        sort.findViewById(R.id.cvOldest).performClick();
        Wait.until(() -> home.templates.size() == 12);
        assertEquals("heart beats", title(home, 0));
    }

    @Test
    public void pullToRefreshReloadsAndOfflineShowsTheRetryPanel() throws Exception {
        MainActivity home = home();
        // refresh clears the list synchronously, before the reload brings back 12 entries.
        refresh(home, R.id.swipeRefresh);
        assertEquals(0, home.templates.size());
        Wait.until(() -> home.templates.size() == 12);

        // With no active network, a refresh shows the no_internet panel and a toast. tryAgain
        // while still offline gives a different toast and leaves the panel up.
        offline(true);
        refresh(home, R.id.swipeRefresh);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_internet).getVisibility());
        assertEquals("Internet Connection error", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.tryAgain).performClick();
        assertEquals("Still, You're not connected to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_internet).getVisibility());

        // Once the saved network is back, tryAgain hides the panel and reloads page one.
        offline(false);
        home.findViewById(R.id.tryAgain).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.no_internet).getVisibility());
        Wait.until(() -> home.templates.size() == 12);
    }

    @Test
    public void offlineStartShowsNoInternetInsteadOfTemplates() {
        offline(true);
        // Built without home(), whose wait for templates would not be met offline.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_internet).getVisibility());
        assertEquals(0, home.templates.size());
    }

    @Test
    public void categoryAndBannerTapsFollowTheirLinks() {
        MainActivity home = home();
        RecyclerView categories = home.findViewById(R.id.rvCategory);
        Wait.until(() -> categories.getAdapter() != null && categories.getChildCount() > 0);
        // Child 1 of the category row is Birthday; tapping it opens SearchActivity with that tag.
        categories.getChildAt(1).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Birthday", search.getStringExtra("tag_search"));

        View banner = home.findViewById(R.id.imageSlider);
        // The test waits until some view in the slider has a click listener. A tap on it opens the
        // banner's image link with ACTION_VIEW.
        Wait.until(() -> firstClickable(banner) != null);
        firstClickable(banner).performClick();
        Intent outside = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertTrue(outside.getDataString().endsWith("media/banners/b1.jpg"));
    }

    /**
     * Depth-first search in child order, checking a view before its children. Returns null when
     * neither the view nor any descendant has a click listener, as for a leaf without one.
     */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerItemsOpenTheirScreensAndIntents() {
        MainActivity home = home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The menu button opens the drawer, and performIdentifierAction fires each item's
        // selection handler without a tap. Each getNextStartedActivity call removes the intent it
        // returns, so every check reads the intent of the item just selected.
        home.findViewById(R.id.menu).performClick();
        drawer.getMenu().performIdentifierAction(R.id.dmca, 0);
        Intent dmca = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), dmca.getComponent().getClassName());
        assertTrue(dmca.hasExtra("dmca"));
        drawer.getMenu().performIdentifierAction(R.id.tc, 0);
        assertTrue(shadowOf(home).getNextStartedActivity().hasExtra("tc"));
        drawer.getMenu().performIdentifierAction(R.id.privacy, 0);
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Privacy opens the same PrivacyActivity as DMCA and terms, told apart only by having
        // neither the dmca nor the tc extra.
        assertFalse(privacy.hasExtra("tc") || privacy.hasExtra("dmca"));

        drawer.getMenu().performIdentifierAction(R.id.contactUs, 0);
        // Contact Us starts a chooser. The email intent inside its EXTRA_INTENT carries the
        // support address and a subject built from the app name.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Query Regarding " + home.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        drawer.getMenu().performIdentifierAction(R.id.myCreation, 0);
        assertEquals(AlbumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.rateApp, 0);
        // Rate App opens the market details URI for this package.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        drawer.getMenu().performIdentifierAction(R.id.shareApp, 0);
        // Share App also goes through a chooser, with text that ends in the store details path for
        // this package.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void disclaimerShowsOnceAndBackAsksBeforeLeaving() {
        home();
        // The disclaimer is the shown dialog that has a tv_yes view; get() throws if no such
        // dialog was shown.
        Dialog disclaimer = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_yes) != null).findFirst().get();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.iv_close).performClick();
        assertFalse(disclaimer.isShowing());

        // reset forgets the dialogs shown so far, so only the second home screen's dialogs are
        // checked. The disclaimer must not appear again, so its shown state outlives the first
        // activity.
        ShadowDialog.reset();
        MainActivity second = home();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tv_yes) != null));

        // Back opens an exit dialog instead of finishing: No closes it and keeps the activity, Yes
        // finishes it. The second back press is answered through the same exit reference, so that
        // Dialog instance is expected to be shown again.
        second.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(second.isFinishing());
        second.onBackPressed();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void anEmptyAdConfigLeavesAdsOffOnEveryScreen() throws Exception {
        // Points the API at a server that answers 200 with an empty JSON array. Each listed
        // screen, and SearchActivity with a tag, must set up without throwing, and the home
        // screen's adConfig must still be null after settling.
        System.setProperty("shortly.api.url", StandInServer.answering(200, "[]".getBytes()));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Class<? extends Activity> screen : Arrays.asList(AlbumActivity.class, SearchViewActivity.class,
                SaveVideoActivity.class, FavouriteActivity.class, StatusSaverActivity.class, MusicSelectActivity.class)) {
            Robolectric.buildActivity(screen).setup();
        }
        Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("tag_search", "love")).setup();
        Wait.settle();
        assertNull(home.adConfig);
    }

    @Test
    public void startUpAsksForStorageLoadsAdConfigAndLogsThePushId() {
        MainActivity home = home();
        // Start-up requests WRITE_EXTERNAL_STORAGE with request code 1.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // adConfig arrives asynchronously and the served config has adEnabled 0. The push id must
        // be logged exactly once under its tag.
        Wait.until(() -> home.adConfig != null);
        assertEquals(0, home.adConfig.getAdEnabled());
        assertTrue(ShadowLog.getLogsForTag("onesignal").size() == 1);
    }
}
