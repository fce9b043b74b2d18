/*
 * Robolectric tests that drive the search, results, favourites and drawer screens against the
 * StandInServer. They check views, started intents, toasts and the Room database, and read
 * activity state directly only through SearchActivity.templates. Screens are built through open,
 * which first checks that the captured intent names the expected class. Background loads are
 * awaited with Wait.until instead of fixed sleeps. The startServer setup runs before every test,
 * so the server and Picasso's content provider exist before any screen loads data or images, and
 * one test sets the shortly.api.url property to send the screens it then opens to failing
 * addresses.
 */
package com.bellaren.shortly.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.bellaren.shortly.room.AppDatabase;
import com.google.android.material.navigation.NavigationView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void startServer() {
        // Obtains the StandInServer before any screen is built; the returned value is not used.
        StandInServer.get();
        // the system installs the manifest's providers at app start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }



    /** Starts the activity the intent names, as the system would. */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Without this check, a click that started some other screen would still let the test
        // build the expected activity from the wrong intent and pass.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist when the
        // test looks them up.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the results screen for a term the way the search box does. It then blocks until the
     * progress view is hidden, which the tests treat as the end of the load whether it found
     * matches, none, or failed.
     */
    private static SearchActivity results(String term) {
        // The package "p" is never checked, since open compares only the component's class name.
        SearchActivity search = open(new Intent().setClassName("p", SearchActivity.class.getName())
                .putExtra("tag_search", term), SearchActivity.class);
        Wait.until(() -> search.findViewById(R.id.progreee).getVisibility() == View.GONE);
        return search;
    }

    /**
     * Sends a real down and up touch pair at (5,5) instead of performClick, so touch listeners and
     * gesture handling on the view see the events.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up event comes 50 ms after the down, well inside the long-press timeout, so it reads
        // as a tap; the 500 ms idle then runs any click work posted with a delay.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void searchScreenOpensResultsForAKeywordOrACategory() {
        MainActivity home = HomeJobsTest.home();
        home.findViewById(R.id.search).performClick();
        SearchViewActivity search = open(shadowOf(home).getNextStartedActivity(), SearchViewActivity.class);
        EditText box = search.findViewById(R.id.search_bar_edit_text);
        // Drops intents left over from opening this screen, so the assertNull below sees only what
        // the empty search started.
        shadowOf(search).clearNextStartedActivities();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.enter_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        box.setText("love");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("love", results.getStringExtra("tag_search"));

        RecyclerView categories = search.findViewById(R.id.recyclerview);
        // The category cells load in the background, so the test waits until five are laid out
        // before clicking the third, which must open results for Festival.
        Wait.until(() -> categories.getChildCount() == 5);
        assertEquals(View.GONE, search.findViewById(R.id.progreee).getVisibility());
        categories.getChildAt(2).performClick();
        assertEquals("Festival", shadowOf(search).getNextStartedActivity().getStringExtra("tag_search"));
    }

    @Test
    public void tagSearchPagesOnEachScrollToTheEndRefreshesAndShowsNoDataForNothing() throws Exception {
        SearchActivity search = results(" i ");
        assertEquals(" i ", ((TextView) search.findViewById(R.id.searched_term)).getText().toString());
        // 10 of the 21 matches, with an ad slot before the 4th and the 10th
        assertEquals(12, search.templates.size());
        // The ad slot before the 4th match is held as a null entry at index 3.
        assertNull(search.templates.get(3));
        assertEquals(View.GONE, search.findViewById(R.id.no_data).getVisibility());

        RecyclerView grid = search.findViewById(R.id.all_videos);
        // Scrolling far past the end reaches the last row and asks for the next page; idling 150
        // ms lets the scroll listener's posted work run before the wait.
        grid.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        // Each full page adds 12 entries, 10 matches plus 2 ad slots, so two pages make 24.
        Wait.until(() -> search.templates.size() == 24);
        // the third page holds the last match
        grid.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        // The 21st match alone adds one entry with no ad slot, taking 24 to 25.
        Wait.until(() -> search.templates.size() == 25);

        // A pull empties the list at once and reloads from the first page, so paging restarts at
        // 12 and then 24.
        HomeJobsTest.refresh(search, R.id.refreshLayout);
        assertEquals(0, search.templates.size());
        Wait.until(() -> search.templates.size() == 12);
        grid.scrollBy(0, 100000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
        Wait.until(() -> search.templates.size() == 24);

        // A term with no matches leaves the list empty and shows the no-data view instead.
        SearchActivity nothing = results("zzz");
        assertEquals(0, nothing.templates.size());
        assertEquals(View.VISIBLE, nothing.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void aFailedOrBareSearchEndsTheLoadingAndShowsNoData() throws Exception {
        // started without a term, a pull still searches
        SearchActivity bare = Robolectric.buildActivity(SearchActivity.class).setup().get();
        HomeJobsTest.refresh(bare, R.id.refreshLayout);
        Wait.until(() -> bare.findViewById(R.id.progreee).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bare.findViewById(R.id.no_data).getVisibility());

        // Binding port 0 gets a free port from the OS; closing the socket at once leaves nothing
        // listening there, so requests to it fail to connect.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The first API address comes from StandInServer.answering with status 500 and an empty
        // body; the second has nothing listening. Both must end in the no-data view.
        for (String api : new String[]{StandInServer.answering(500, new byte[0]), "http://127.0.0.1:" + closed + "/"}) {
            System.setProperty("shortly.api.url", api);
            SearchActivity search = results("love");
            assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
            // -1 is BRIGHTNESS_OVERRIDE_NONE, so the window still follows the system brightness
            // after a failed load.
            assertEquals(-1f, search.getWindow().getAttributes().screenBrightness, 0f);
        }
    }

    @Test
    public void heartSavesAFavouriteThatIsListedOpenedAndDeleted() {
        SearchActivity search = results("party");
        ((RecyclerView) search.findViewById(R.id.all_videos)).getChildAt(0).findViewById(R.id.favourite).performClick();
        MainActivity home = HomeJobsTest.home();
        home.findViewById(R.id.favorite).performClick();
        FavouriteActivity favourites = open(shadowOf(home).getNextStartedActivity(), FavouriteActivity.class);
        assertEquals(View.GONE, favourites.findViewById(R.id.no_data).getVisibility());
        RecyclerView list = favourites.findViewById(R.id.rec);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // trim() allows for padding around the title that the row shows.
        assertEquals("Party Time", ((TextView) row.findViewById(R.id.video_title)).getText().toString().trim());
        ImageView thumb = row.findViewById(R.id.thumb_view);
        // Picasso hands decoded images over in batches, 200 ms apart
        Wait.until(() -> {
            // Each check advances the paused main looper by 50 ms so Picasso's batched hand-over
            // can run; without it the thumbnail would keep its placeholder.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // A loaded image arrives wrapped in a PicassoDrawable, so the class name tells a
            // delivered image from the placeholder.
            return thumb.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        // A real touch is used here rather than performClick, so the row's touch handling is what
        // opens the preview.
        tap(thumb);
        Intent preview = shadowOf(favourites).getNextStartedActivity();
        assertEquals(PreviewTemplate.class.getName(), preview.getComponent().getClassName());
        assertEquals("7", preview.getStringExtra("id"));
        // The zip link must end in a path built from the same intent's code extra, tying the
        // download address to the template.
        assertTrue(preview.getStringExtra("zip_link").endsWith("media/templates/" + preview.getStringExtra("code") + ".zip"));
        // the favourite keeps the template premium: Create asks for the reward and downloads nothing
        PreviewTemplate opened = open(preview, PreviewTemplate.class);
        opened.findViewById(R.id.createVideo).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cv_yes).isShown());
        // The test takes the absence of an ae folder in the app's files directory as proof that
        // nothing was fetched.
        assertFalse(new File(opened.getFilesDir(), "ae").exists());

        row.findViewById(R.id.favourite).performClick();
        // Idling 400 ms lets the delete and the list update finish before the count.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, list.getAdapter().getItemCount());
        // A newly built favourites screen reads storage again, showing the row was deleted and not
        // only hidden.
        FavouriteActivity again = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void favouritesDeletedInQuickSuccessionAreTheOnesTapped() {
        MainActivity home = HomeJobsTest.home();
        RecyclerView grid = home.findViewById(R.id.rvVideoList);
        grid.getChildAt(0).findViewById(R.id.favourite).performClick();
        grid.getChildAt(1).findViewById(R.id.favourite).performClick();
        home.findViewById(R.id.favorite).performClick();
        FavouriteActivity favourites = open(shadowOf(home).getNextStartedActivity(), FavouriteActivity.class);
        RecyclerView list = favourites.findViewById(R.id.rec);
        // Both heart views are captured before any click, so the later taps hit these exact views
        // even after the adapter changes.
        View first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favourite);
        View second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favourite);
        // the same icon twice, then the next row, all before the rows are bound again
        first.performClick();
        first.performClick();
        second.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // A count of 0 means the double tap on the first heart neither deleted a neighbouring
        // favourite nor stopped the second row's delete.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(FavouriteActivity.class).setup().get().findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void heartTogglesTheSavedRow() {
        MainActivity home = HomeJobsTest.home();
        ImageView heart = ((RecyclerView) home.findViewById(R.id.rvVideoList)).getChildAt(1).findViewById(R.id.favourite);
        // Opens its own Room handle under the app's database name with main-thread queries
        // allowed, so the table can be read synchronously between taps.
        AppDatabase db = androidx.room.Room.databaseBuilder(home, AppDatabase.class, home.getString(R.string.app_name))
                .allowMainThreadQueries().build();
        heart.performClick();
        // existsById returns 1 while row 24 is saved and 0 after the second tap removes it.
        assertEquals(1, db.favoriteDao().existsById(24));
        heart.performClick();
        assertEquals(0, db.favoriteDao().existsById(24));
        assertEquals(0, db.favoriteDao().getAll().size());
    }

    @Test
    public void drawerPagesLoadInTheWebViewWithTheirTitles() {
        MainActivity home = HomeJobsTest.home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Each entry holds the menu item's id name, the expected toolbar title and the URL the
        // WebView must load.
        String[][] pages = {{"dmca", "DMCA", "https://app.example/dmca"},
                {"tc", "Term & Conditions", "https://app.example/term-conditions"},
                {"privacy", "Privacy Policy", "https://app.example/home"}};
        for (String[] page : pages) {
            // The menu id is looked up by its name, so one loop covers all three items.
            drawer.getMenu().performIdentifierAction(home.getResources().getIdentifier(page[0], "id", home.getPackageName()), 0);
            PrivacyActivity screen = open(shadowOf(home).getNextStartedActivity(), PrivacyActivity.class);
            TextView title = screen.findViewById(R.id.toolarTitle);
            assertEquals(page[1], title.getText().toString());
            assertEquals(page[2], shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
            // Back must finish only the page screen; the home screen must keep running, which is
            // checked after the loop.
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
        assertFalse(home.isFinishing());
    }
}
