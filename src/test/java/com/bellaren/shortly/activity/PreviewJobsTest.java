/*
 * Checks PreviewTemplate, reached as a user reaches it: tapOnHome loads the home grid and taps the
 * template with a given title. It returns the intent the tap started and keeps that template for
 * expected values. Tests then drive the report dialog, the share buttons, the template zip
 * download into files/ae, the picker handoff by activity result and the premium lock.
 * StandInServer serves downloads and records report posts, which a test reads back. bare builds a
 * preview with only a zip link, for the folder-naming and unzipFile path rules.
 */
package com.bellaren.shortly.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.MyApplication;
import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.bellaren.shortly.model.Template;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A template tapped on the home screen is previewed, reported, shared, downloaded or stays locked. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {

    /**
     * Set by tapOnHome; tests take its id, counts and video link as expected values.
     */
    private Template template;

    @Before
    public void startServer() {
        StandInServer.get();
    }


    /**
     * Ad slots are null entries in templates and are skipped. Returns null when no loaded entry
     * has exactly this title.
     */
    private static Template find(MainActivity home, String title) {
        return home.templates.stream().filter(t -> t != null && t.getTitle().equals(title)).findFirst().orElse(null);
    }

    /** Taps the template with this title in the home grid (loading page 2 if needed); returns the intent it starts. */
    private Intent tapOnHome(String title) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> home.templates.size() > 0);
        RecyclerView grid = home.findViewById(R.id.rvVideoList);
        // A title not on page one leads to a scroll to the end, and the test waits for page two to
        // bring it in.
        if (find(home, title) == null) {
            grid.scrollBy(0, 100000);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            Wait.until(() -> find(home, title) != null);
        }
        template = find(home, title);
        int position = home.templates.indexOf(template);
        // After scrolling, the grid is measured and laid out at 1080x1920 by hand so the item at
        // this position has a view holder.
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at (5, 5) inside the item form a tap through its touch
        // handling. Half a second of looper time follows before the started intent is read.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewTemplate.class.getName(), preview.getComponent().getClassName());
        // Clears what the home screen started, so later checks of started intents see only the
        // preview's.
        shadowOf(home).clearNextStartedActivities();
        return preview;
    }

    private static PreviewTemplate open(Intent intent) {
        return Robolectric.buildActivity(PreviewTemplate.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void previewShowsTheTemplateCountsItsViewAndStreamsTheVideo() {
        PreviewTemplate preview = open(tapOnHome("new beginnings"));
        // The title is shown capitalised with a trailing space, and the user line also ends in a
        // space.
        assertEquals("New Beginnings ", text(preview, R.id.videoTitle));
        assertEquals("By Ava ", text(preview, R.id.userName));
        assertEquals(String.valueOf(template.getCreated()), text(preview, R.id.tv_creates));
        // The on-screen view count rises by one once the preview has counted this view.
        Wait.until(() -> text(preview, R.id.tv_views).equals(String.valueOf(template.getViews() + 1)));
        Player player = ((PlayerView) preview.findViewById(R.id.playerView)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        // Playback goes through MyApplication.simpleCache, whose keys come to include the video
        // link.
        Wait.until(() -> MyApplication.simpleCache.getKeys().contains(template.getVideoLink()));
    }

    @Test
    public void reportAsksForEachEmptyFieldInTurnThenSendsItAndShowsTheAnswer() {
        PreviewTemplate preview = open(tapOnHome("buddy memories"));
        preview.findViewById(R.id.ivReport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.submit);
        int[] fields = {R.id.sexual, R.id.textcMessage, R.id.textcName, R.id.textcEmail};
        String[] asks = {"Please Select Report Reason.", "Please Enter Your Additional Message", "Please Enter Your Name", "Please Enter Your Email"};
        // Each submit toasts the prompt for the first empty field, in the order reason, message,
        // name, email. That field is then filled, so the fifth submit goes through; fields 1 to 3
        // get text 1, text 2 and text 3.
        for (int i = 0; i < fields.length; i++) {
            submit.performClick();
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) ((RadioButton) dialog.findViewById(fields[i])).setChecked(true);
            else ((EditText) dialog.findViewById(fields[i])).setText("text " + i);
        }
        submit.performClick();
        assertFalse(dialog.isShowing());
        Wait.until(() -> "Thank you, your report has been submitted.".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps every report it receives. The last one must carry the template id, the
        // reason label of the sexual radio button and the three texts.
        List<JsonObject> reports = StandInServer.get().reports();
        JsonObject sent = reports.get(reports.size() - 1);
        assertEquals(template.getId(), sent.get("id").getAsString());
        assertEquals("Nudity or Sexuality", sent.get("reason").getAsString());
        assertEquals("text 1|text 2|text 3", sent.get("message").getAsString() + "|" + sent.get("name").getAsString() + "|" + sent.get("email").getAsString());
    }

    @Test
    public void shareAndWhatsappShareFetchThePreviewVideoAndSendTheFile() {
        PreviewTemplate preview = open(tapOnHome("new beginnings"));
        File served = new File("stubs/data/media/" + Uri.parse(template.getVideoLink()).getLastPathSegment());
        // Both buttons show a dialog while the video downloads, then dismiss it and start a send
        // intent. Share wraps ACTION_SEND in a chooser with no package, hence the null in the
        // expected string; the other button targets the messaging app's package directly.
        for (int id : new int[]{R.id.share, R.id.shareWp}) {
            shadowOf(preview).clearNextStartedActivities();
            preview.findViewById(id).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            Wait.until(() -> shadowOf(preview).peekNextStartedActivity() != null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent send = shadowOf(preview).getNextStartedActivity();
            if (id == R.id.share) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND + " video/* " + (id == R.id.share ? null : "com.whatsapp"), send.getAction() + " " + send.getType() + " " + send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a content URI for the copy in files/share, whose length must equal the
            // served file's.
            assertTrue(stream.toString().startsWith("content:") && stream.getPath().endsWith("share/" + served.getName()));
            assertEquals(served.length(), new File(preview.getFilesDir(), "share/" + served.getName()).length());
        }
    }

    @Test
    public void createDownloadsWithProgressUnzipsOpensImageSelectionThenTheEditor() {
        PreviewTemplate preview = open(tapOnHome("new beginnings"));
        preview.findViewById(R.id.createVideo).performClick();
        // With no extracted folder, Create starts the picker for a result at once, marked
        // fromDownloading, while the download runs behind a progress dialog.
        Intent picker = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("love_frames", picker.getStringExtra("code"));
        assertEquals("2", picker.getStringExtra("numbers_of_images"));
        assertTrue(picker.hasExtra("fromDownloading"));
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        ProgressBar bar = download.findViewById(R.id.progress_download_video);
        Wait.until(() -> !download.isShowing());
        // Progress must have moved but stayed below 100 by the time the dialog closed.
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
        // The zip is extracted to ae/love_frames and then deleted, and the creates count rises by
        // one.
        assertTrue(new File(preview.getFilesDir(), "ae/love_frames/res/data.json").isFile());
        assertFalse(new File(preview.getFilesDir(), "ae/love_frames.zip").exists());
        Wait.until(() -> text(preview, R.id.tv_creates).equals(String.valueOf(template.getCreated() + 1)));

        // RESULT_OK from the picker makes the preview start the editor with the same code and slot
        // count, then finish.
        shadowOf(preview).receiveResult(picker, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("love_frames 2", editor.getStringExtra("code") + " " + editor.getStringExtra("numbers_of_images"));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void cancellingTheDownloadClosesItsDialogAndExtractsNothing() throws Exception {
        PreviewTemplate preview = open(tapOnHome("new beginnings"));
        preview.findViewById(R.id.createVideo).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog. A real second of sleep plus a second of looper time follow,
        // after which no template folder may exist and the preview stays open.
        download.findViewById(R.id.ll_cancel_download).performClick();
        assertFalse(download.isShowing());
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(new File(preview.getFilesDir(), "ae/love_frames").exists());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void aFailedDownloadToastsAndLeavesThePreview() {
        Intent intent = tapOnHome("new beginnings");
        // The zip link gets _gone before .zip; the preview must then show the failure toast, close
        // the dialog and finish.
        intent.putExtra("zip_link", intent.getStringExtra("zip_link").replace(".zip", "_gone.zip"));
        PreviewTemplate preview = open(intent);
        preview.findViewById(R.id.createVideo).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        Wait.until(preview::isFinishing);
        assertEquals("Unable to Download template. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(download.isShowing());
    }

    @Test
    public void backingOutOfThePickerWhileItDownloadsStaysOnThePreview() {
        PreviewTemplate preview = open(tapOnHome("new beginnings"));
        preview.findViewById(R.id.createVideo).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivityForResult().intent;
        shadowOf(preview).clearNextStartedActivities();
        Dialog download = ShadowDialog.getLatestDialog();
        // Cancelling the picker during the download still lets the dialog close when the download
        // ends, but nothing else starts and the preview stays open.
        shadowOf(preview).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Wait.until(() -> !download.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void aBrokenZipToastsLeavesThePreviewAndKeepsNothing() throws Exception {
        byte[] zip = Files.readAllBytes(new File("stubs/data/media/templates/love_frames.zip").toPath());
        // The server answers with the first half of the real zip, so extraction fails and no
        // folder is kept. A RESULT_OK from the picker that arrives afterwards starts nothing.
        String server = StandInServer.answering(200, Arrays.copyOf(zip, zip.length / 2));
        PreviewTemplate preview = open(bare(server + "media/love_frames.zip"));
        preview.findViewById(R.id.createVideo).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivityForResult().intent;
        shadowOf(preview).clearNextStartedActivities();
        Dialog download = ShadowDialog.getLatestDialog();
        Wait.until(preview::isFinishing);
        assertEquals("Unable to Download template. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(download.isShowing());
        assertFalse(new File(preview.getFilesDir(), "ae/love_frames").exists());
        shadowOf(preview).receiveResult(picker, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void aPremiumTemplateStaysLockedAsNoRewardedAdLoads() {
        PreviewTemplate preview = open(tapOnHome("party time"));
        // party time is premium, so ivPremium shows and adData must arrive before Create is
        // tapped. Each of two rounds shows the premium dialog, Yes fails to load a rewarded ad
        // with a toast, and No closes it. Nothing is started and files/ae is never created.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ivPremium).getVisibility());
        Wait.until(() -> preview.adData != null);
        for (int i = 0; i < 2; i++) {
            preview.findViewById(R.id.createVideo).performClick();
            Dialog premium = ShadowDialog.getLatestDialog();
            assertTrue(premium.isShowing());
            premium.findViewById(R.id.cv_yes).performClick();
            Wait.until(() -> premium.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
            assertEquals("Ad Not loaded", ShadowToast.getTextOfLatestToast());
            premium.findViewById(R.id.cv_no).performClick();
            assertFalse(premium.isShowing());
        }
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertNull(shadowOf(preview).getNextStartedActivityForResult());
        assertFalse(new File(preview.getFilesDir(), "ae").exists());
    }

    /** A preview opened with only a zip link, for the rules below. */
    private static Intent bare(String zipLink) {
        // Only videoTitle and zip_link are set; the folder name is taken from zip_link.
        return new Intent(RuntimeEnvironment.getApplication(), PreviewTemplate.class).putExtra("videoTitle", "t").putExtra("zip_link", zipLink);
    }

    /**
     * Each entry gets one byte. Every call writes t.zip in dir, replacing the previous one.
     */
    private static File zip(File dir, String... entries) throws Exception {
        File zip = new File(dir, "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.write(1);
            }
        }
        return zip;
    }

    @Test
    public void zipEntriesOutsideTheTargetFolderAreRefused() throws Exception {
        PreviewTemplate preview = open(bare("x.zip"));
        File templatesDir = new File(preview.getFilesDir(), "ae");
        // ../evil.txt resolves to files/evil.txt, and ../ae2/evil.txt to files/ae2, a sibling
        // whose path starts with the same characters as files/ae. In both cases nothing may be
        // written outside ae, and the zip must be kept.
        for (String bad : new String[]{"../evil.txt", "../ae2/evil.txt"}) {
            File zip = zip(preview.getCacheDir(), "t/ok.txt", bad);
            preview.unzipFile(zip, templatesDir);
            assertTrue(zip.exists());
            assertFalse(new File(templatesDir, bad).exists());
        }
        // A clean archive is extracted with its subfolders created, and the zip is deleted
        // afterwards.
        File zip = zip(preview.getCacheDir(), "t/ok.txt", "t/sub/also.txt");
        preview.unzipFile(zip, templatesDir);
        assertFalse(zip.exists());
        assertTrue(new File(templatesDir, "t/sub/also.txt").isFile());
    }

    @Test
    public void theFolderIsNamedAfterTheZipUpToItsFirstDotAndAnExtractedOneOpensAtOnce() {
        // The last path segment, love_frames.v2.zip, cut at its first dot gives love_frames. With
        // that folder present, Create starts the picker directly, without fromDownloading and
        // without a new dialog.
        PreviewTemplate preview = open(bare("http://127.0.0.1/media/love_frames.v2.zip"));
        assertTrue(new File(preview.getFilesDir(), "ae/love_frames").mkdirs());
        Dialog before = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.createVideo).performClick();
        Intent picker = shadowOf(preview).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("love_frames", picker.getStringExtra("code"));
        assertFalse(picker.hasExtra("fromDownloading"));
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
