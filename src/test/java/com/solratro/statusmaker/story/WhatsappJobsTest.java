/*
 * Exercises the status-saver hub and the WhatsApp screen under Robolectric's external storage.
 * Tests copy fixture media from stubs/data/media into a .Statuses folder and a saved-copies folder
 * with set modification times, then open WhatsappActivity through the hub. They follow the started
 * intents into FullViewActivity and PlayerActivity. The recent list reflects the .Statuses folder
 * and the saved tab the saved folder, so where a file is placed decides which list shows it. Each
 * screen change goes through next(), which checks the recorded intent's target class and builds
 * that activity by hand.
 */
package com.solratro.statusmaker.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.bellaren.shortly.activity.MainActivity;
import com.bellaren.shortly.activity.StatusSaverActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.solratro.statusmaker.story.videoplayer.presentation.player.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The status saver hub (from the home screen) and WhatsApp statuses (from the hub). */
@RunWith(RobolectricTestRunner.class)
public class WhatsappJobsTest {
    /**
     * Both names carry twelve leading characters that saving a status drops:
     * 0123456789abStatusPhoto.jpg is saved as StatusPhoto.jpg, while the extracted audio keeps the
     * full stem, 0123456789abStatusVideo.mp3.
     */
    private static final String VIDEO = "0123456789abStatusVideo.mp4";
    private static final String PHOTO = "0123456789abStatusPhoto.jpg";
    private File statuses;
    private File saved;

    @Before
    public void seed() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Only this folder is created here; put makes the saved folder when a test seeds it.
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // With an app name of, say, Maker, this is Movies/Maker/Maker - WhatsappStatus under
        // external storage.
        saved = new File(root, "Movies/" + appName() + "/" + appName() + " - WhatsappStatus");
    }

    private static String appName() {
        return RuntimeEnvironment.getApplication().getString(R.string.app_name);
    }

    private void put(String source, File dir, String name, long mtime) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.copy(new File("stubs/data/media/" + source).toPath(), f.toPath());
        // Modification times are set so that newest-first ordering does not depend on copy timing.
        f.setLastModified(mtime);
    }

    private void seedStatuses() throws Exception {
        // The video is newer (2,000,000 ms against 1,000,000), so it sorts to row 0 and the photo
        // to row 1; the .nomedia marker is not listed, as the count of two shows.
        put("thumbs/t1.jpg", statuses, PHOTO, 1_000_000L);
        put("preview.mp4", statuses, VIDEO, 2_000_000L);
        new File(statuses, ".nomedia").createNewFile();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the last click started another screen. The activity is then built by hand,
        // since Robolectric records the intent without starting it, and idle lets its startup
        // posts run.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    private WhatsappActivity openWhatsapp() {
        StatusSaverActivity hub = Robolectric.buildActivity(StatusSaverActivity.class).setup().get();
        hub.findViewById(R.id.statusSaver).performClick();
        return next(hub, WhatsappActivity.class);
    }

    private static View cell(Activity a, int listId, int pos) {
        RecyclerView list = a.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row not laid out, and this line then
        // throws.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String nextClass(Activity a) {
        // Consumes the intent, so each call reads the one the latest click started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensTheHubWithItsThreeSavers() {
        StandInServer.get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Each getNextStartedActivity call removes one recorded intent, so the loop ends only when
        // the queue is empty and next() then reads the hub.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home screen started by itself
        }
        home.findViewById(R.id.la_status_saver).performClick();
        StatusSaverActivity hub = next(home, StatusSaverActivity.class);
        hub.findViewById(R.id.statusSaver).performClick();
        assertEquals(WhatsappActivity.class.getName(), nextClass(hub));
        hub.findViewById(R.id.instaSaver).performClick();
        assertEquals(InstagramActivity.class.getName(), nextClass(hub));
        hub.findViewById(R.id.fbSaver).performClick();
        assertEquals(FacebookActivity.class.getName(), nextClass(hub));
        // The hub's back button finishes it.
        hub.findViewById(R.id.back).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void recentListsStatusFoldersNewestFirstAndSavedTabListsSavedCopies() throws Exception {
        seedStatuses();
        // This file is only in the saved folder: the saved tab lists it and the recent list does
        // not.
        put("thumbs/t2.jpg", saved, "SavedEarlier.jpg", 1_000L);
        WhatsappActivity wa = openWhatsapp();
        RecyclerView recent = wa.findViewById(R.id.recent_list);
        assertEquals(2, recent.getAdapter().getItemCount());
        // Row 0 is the newer video and shows a play button; row 1 is the photo.
        assertEquals(View.VISIBLE, cell(wa, R.id.recent_list, 0).findViewById(R.id.image_play_btn).getVisibility());
        assertEquals(View.GONE, cell(wa, R.id.recent_list, 1).findViewById(R.id.image_play_btn).getVisibility());

        ((TabLayout) wa.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // The saved tab's list is found inside saved_container, and selecting the tab hides the
        // recent page.
        RecyclerView savedList = wa.findViewById(R.id.saved_container).findViewById(R.id.recycler_view);
        assertEquals(1, savedList.getAdapter().getItemCount());
        assertEquals(View.GONE, wa.findViewById(R.id.recent_page).getVisibility());
    }

    @Test
    public void emptyFoldersShowTheEmptyViews() {
        WhatsappActivity wa = openWhatsapp();
        // With no statuses and no saved folder, each tab shows its own empty view.
        assertEquals(View.VISIBLE, wa.findViewById(R.id.recent_empty).getVisibility());
        ((TabLayout) wa.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        assertEquals(View.VISIBLE, wa.findViewById(R.id.empty_status_view).getVisibility());
    }

    @Test
    public void fullViewSavesARecentStatusOnce() throws Exception {
        seedStatuses();
        WhatsappActivity wa = openWhatsapp();
        // Row 1 is the older photo.
        cell(wa, R.id.recent_list, 1).performClick();
        FullViewActivity full = next(wa, FullViewActivity.class);
        full.findViewById(R.id.save_button).performClick();
        // The copy drops the name's twelve-character prefix, is announced with Saved!, and its
        // path is passed to the media scanner.
        File copy = new File(saved, "StatusPhoto.jpg");
        assertTrue(copy.isFile());
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        // A second save of the same status is refused with a toast rather than copied again.
        full.findViewById(R.id.save_button).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

        // A new full view of the same status shows the downloaded icon on its save button, so the
        // saved state is found again rather than kept by the first screen.
        cell(wa, R.id.recent_list, 1).performClick();
        FullViewActivity again = next(wa, FullViewActivity.class);
        ImageView save = again.findViewById(R.id.save_button);
        assertEquals(R.drawable.ic_downloaded, shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fullViewSharesRepostsAndDeletesASavedStatus() throws Exception {
        // Seeded only in the saved folder, so row 0 of the saved tab opens it.
        put("preview.mp4", saved, "SavedStatusVideo.mp4", 1_000L);
        WhatsappActivity wa = openWhatsapp();
        ((TabLayout) wa.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        cell(wa, R.id.recycler_view, 0).performClick();
        FullViewActivity full = next(wa, FullViewActivity.class);

        // Sharing goes through a chooser that wraps an ACTION_SEND with a video type and a content
        // URI from the app's FileProvider authority.
        full.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals("com.lyricalvideostatusmaker.mvidvideomaker.provider",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // option_button reposts straight to the WhatsApp package with the same video type.
        full.findViewById(R.id.option_button).performClick();
        Intent repost = shadowOf(full).getNextStartedActivity();
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals("video/*", repost.getType());

        // On a saved status the save button deletes. Confirming the dialog removes the file, shows
        // File Deleted. and closes the full view.
        full.findViewById(R.id.save_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(saved, "SavedStatusVideo.mp4").exists());
        assertEquals("File Deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(full.isFinishing());
    }

    @Test
    public void playIconStartsThePlayerWithTheFile() throws Exception {
        seedStatuses();
        WhatsappActivity wa = openWhatsapp();
        // Row 0 is the video; its play icon starts the player on the local status file, with
        // playback set to begin at once.
        cell(wa, R.id.recent_list, 0).findViewById(R.id.image_play_btn).performClick();
        PlayerActivity player = next(wa, PlayerActivity.class);
        PlayerView view = player.findViewById(R.id.player_view);
        assertEquals(new File(statuses, VIDEO).getAbsolutePath(),
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.getPath());
        assertTrue(view.getPlayer().getPlayWhenReady());
    }

    private void saveAudio(WhatsappActivity wa) {
        // Opens row 0's more menu as a popup list. Item 0 is the save-audio entry, and idle lets
        // the popup show and the click's work post.
        cell(wa, R.id.recent_list, 0).findViewById(R.id.button_more).performClick();
        idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void moreMenuSavesTheVideosAudioAsMp3Once() throws Exception {
        seedStatuses();
        WhatsappActivity wa = openWhatsapp();
        saveAudio(wa);
        File music = new File(Environment.getExternalStorageDirectory(),
                "Music/" + appName() + "/" + appName() + " - SavedMusic");
        // Conversion completes after the click, so the test waits for a toast starting with Saved
        // in; String.valueOf turns a missing toast into the text null rather than an exception.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved in"));
        assertEquals("Saved in " + music.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The mp3 lands in Music/<app>/<app> - SavedMusic and keeps the twelve-character prefix.
        assertTrue(new File(music, "0123456789abStatusVideo.mp3").length() > 0);
        // The repeat gets Already Saved. by the time saveAudio's idle returns, without waiting for
        // any conversion.
        saveAudio(wa);
        assertEquals("Already Saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoWithoutAudioFailsToConvert() throws Exception {
        // A JPEG copied under the video's name has no audio track to extract, so the conversion
        // ends with Failed to convert.
        put("thumbs/t1.jpg", statuses, VIDEO, 2_000L);
        WhatsappActivity wa = openWhatsapp();
        saveAudio(wa);
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"));
        assertEquals("Failed to convert", ShadowToast.getTextOfLatestToast());
    }
}
