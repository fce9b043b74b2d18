/*
 * Drives VideoEditorActivity on compositions under the app's ae folder, with two device images
 * installed, and checks playback, text layers, picked music, the watermark offer and export.
 * Export tests go through the quality dialog and wait on the main looper for the SaveVideoActivity
 * intent. They then read the mp4 back with ffprobe and ffmpeg to check its size, streams, duration
 * and centre colours. pickedEditor comes from ImageJobsTest; the helpers at the end compare
 * colours channel by channel and draw the Lottie view into a bitmap.
 */
package com.bellaren.shortly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.bellaren.shortly.DeviceImages;
import com.bellaren.shortly.GiftVideoView;
import com.bellaren.shortly.MediaFacts;
import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.bellaren.shortly.adapter.TextInputAdapter;
import com.bellaren.shortly.video.export.ExportConfig;
import com.google.android.material.textfield.TextInputEditText;
import com.lyricalvideostatusmaker.mvidvideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
    private Application app;
    /**
     * The files/ae folder holding the templates; one test overwrites an overlay inside it.
     */
    private File templatesDir;

    /** The picked images as the crop keeps them: the newest device image first. */
    private static final int STEEL_BLUE = Color.rgb(70, 129, 180);
    private static final int HOT_PINK = Color.rgb(255, 103, 180);

    @Before
    public void setUp() throws Exception {
        StandInServer.get();
        app = RuntimeEnvironment.getApplication();
        templatesDir = new File(app.getFilesDir(), "ae");
        DeviceImages.add("Family", "categories/love.png", 1_000_000L);
        DeviceImages.add("Camera", "banners/b1.jpg", 2_000_000L);
        // install runs after both adds, so the device's image list holds both images when the
        // editor's picker reads it.
        DeviceImages.install();
    }

    @Test
    public void editorPlaysTheCompositionWithTheChosenImages() throws Exception {
        // Two slots are filled; frame 30 is drawn off-screen, and its centre must show the first
        // image's colour.
        VideoEditorActivity a = ImageJobsTest.pickedEditor("love_frames", 2);
        LottieAnimationView lottie = a.findViewById(R.id.lottieAnimationView);
        GiftVideoView overlay = a.findViewById(R.id.gift_video_view);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.image_rv)).getAdapter().getItemCount());
        lottie.setFrame(30);
        assertColour(STEEL_BLUE, render(lottie).getPixel(lottie.getWidth() / 2, lottie.getHeight() / 2));

        // Play starts both the Lottie animation and the overlay video and hides the button; a tap
        // on the animation pauses both and shows the button again.
        a.findViewById(R.id.btn_play).performClick();
        assertTrue(lottie.isAnimating());
        assertTrue(overlay.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.btn_play).getVisibility());
        lottie.performClick();
        assertFalse(lottie.isAnimating());
        assertFalse(overlay.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void changedTextIsDrawnInTheTextLayer() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("birthday_text", 1);
        LottieAnimationView lottie = a.findViewById(R.id.lottieAnimationView);
        lottie.setFrame(30);
        a.findViewById(R.id.btn_change_text).performClick();
        // The sheet appears from a posted task, so the main looper is idled first.
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.textChangeRv);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextInputEditText first = rows.getChildAt(0).findViewById(R.id.textchangeinput);
        // Each row's hint is its layer's original text.
        assertEquals("Happy Birthday", first.getHint().toString());
        first.setText("Hi Ann");
        // Rendered after a first edit, so the comparison below shows that the later edit changes
        // what is drawn, not just that any edit does.
        Bitmap before = render(lottie);
        first.setText("WWWWWWWWWWWW");
        sheet.findViewById(R.id.confirm_button).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(render(lottie).sameAs(before));
    }

    @Test
    public void eachTextRowEditsItsOwnLayerAlsoWhenRowsAreMadeAheadOrBoundAgain() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("birthday_text", 1);
        LottieAnimationView lottie = a.findViewById(R.id.lottieAnimationView);
        a.findViewById(R.id.btn_change_text).performClick();
        idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.textChangeRv);
        TextInputAdapter adapter = (TextInputAdapter) rows.getAdapter();
        // both rows made before either is bound, as the list's prefetch does
        TextInputAdapter.TextViewHolder first = adapter.createViewHolder(rows, 0);
        TextInputAdapter.TextViewHolder second = adapter.createViewHolder(rows, 0);
        // Bound as 0 and then 1; the second holder's field must then edit the second layer, not
        // whichever row was created last.
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(second, 1);
        TextInputEditText secondField = second.itemView.findViewById(R.id.textchangeinput);
        assertEquals("Your Name", secondField.getHint().toString());
        secondField.setText("Ann");
        TextDelegate texts = ((LottieDrawable) lottie.getDrawable()).getTextDelegate();
        // getTextInternal returns the replacement for a layer's text, so the second layer reads
        // Ann and the first keeps its own text.
        assertEquals("Ann", texts.getTextInternal("Your Name", "Your Name"));
        assertEquals("Happy Birthday", texts.getTextInternal("Happy Birthday", "Happy Birthday"));

        // Rebinding the same holder to row 0 must move its field to the first layer, while the
        // second layer keeps Ann.
        adapter.bindViewHolder(second, 0);
        secondField.setText("Hi");
        assertEquals("Hi", texts.getTextInternal("Happy Birthday", "Happy Birthday"));
        assertEquals("Ann", texts.getTextInternal("Your Name", "Your Name"));
    }

    @Test
    public void musicPickedInThePickerPlaysInTheEditor() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("love_frames", 2);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_music)).isChecked()); // the export loops the song
        a.findViewById(R.id.btn_music).performClick();
        // The music button starts MusicSelectActivity for a result; the test then does the
        // picker's work itself by making a 3-second song and setting audioPath.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MusicSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        File song = new File(app.getCacheDir(), "song.mp3");
        MediaFacts.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=300:d=3", song.getPath());
        MediaFacts.register(song);
        VideoEditorActivity.audioPath = song.getPath();
        // Delivering RESULT_OK makes the editor toast and point its player at the new path.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals("MediaChanges", ShadowToast.getTextOfLatestToast());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(a.mediaPlayer).getDataSource());
    }

    @Test
    public void watermarkIsRemovedWhenTheRewardAdFailsToLoad() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("love_frames", 2);
        // The watermark offer needs the ad settings loaded, so the test waits until adConfig is
        // set.
        Wait.until(() -> a.adConfig != null);
        a.findViewById(R.id.ivWatermark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the watermark.
        dialog.findViewById(R.id.cv_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivWatermark).getVisibility());

        a.findViewById(R.id.ivWatermark).performClick();
        // Yes on the same dialog: with the reward ad failing to load, the watermark is removed and
        // a toast confirms it.
        dialog.findViewById(R.id.cv_yes).performClick();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.ivWatermark).getVisibility());
        assertFalse(dialog.isShowing());
        assertEquals("Congratulations, You Removed watermark.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportMakesAnMp4AtEachQualityWithAndWithoutWatermark() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("love_frames", 2);
        File marked = export(a, R.id.res480p);
        assertVideo(marked, 480, 852);
        assertColour(Color.rgb(98, 2, 224), pixel(marked, 0.5, 20, 20)); // the watermark, over the overlay's border

        a = ImageJobsTest.pickedEditor("love_frames", 2);
        // The watermark is removed before a 1080p export, so the same pixel shows a different
        // colour.
        a.findViewById(R.id.ivWatermark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_yes).performClick();
        idle();
        File plain = export(a, R.id.res1080p);
        assertVideo(plain, 560, 960);
        assertColour(Color.rgb(255, 20, 147), pixel(plain, 0.5, 20, 20));
    }

    @Test
    public void outputSizeFollowsQualityUnlessTheOverlayIsShort() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("love_frames", 2);
        a.findViewById(R.id.btn_save).performClick();
        Dialog quality = ShadowDialog.getLatestDialog();
        // Opening the dialog sets the 480p values: 480x852, watermark 60, bitrate 6,000,000 and
        // crf 15. Checking 1080p changes them at once to 560x960, 70, 10,000,000 and crf 10.
        assertSize(a, 480, 852, 60, 6000000, "15");
        ((RadioButton) quality.findViewById(R.id.res1080p)).setChecked(true);
        assertSize(a, 560, 960, 70, 10000000, "10");

        // Overwrites the template's overlay with a 590x100, 0.2-second clip; the size then becomes
        // 590x740 with a watermark of 50 at either quality, and only the bitrate and crf change.
        MediaFacts.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=red:s=590x100:d=0.2", templatesDir + "/love_frames/overlay.mp4");
        a = ImageJobsTest.pickedEditor("love_frames", 2);
        assertSize(a, 590, 740, 50, 6000000, "15");
        a.findViewById(R.id.btn_save).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.res1080p)).setChecked(true);
        assertSize(a, 590, 740, 50, 10000000, "10");
    }

    @Test
    public void renderingFillsTheFirstHalfOfTheExportBar() throws Exception {
        VideoEditorActivity a = ImageJobsTest.pickedEditor("love_frames", 2);
        ProgressBar bar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
        // ExportCallback is an inner class, so it is made on the activity; onProgress maps 0-100
        // onto half the bar, so 100 gives 50 and 61.7 gives 30 (30.85 cut down).
        VideoEditorActivity.ExportCallback callback = a.new ExportCallback(bar);
        callback.onProgress(100f);
        assertEquals(50, bar.getProgress());
        callback.onProgress(61.7f);
        assertEquals(30, bar.getProgress());
    }

    private void assertSize(VideoEditorActivity a, int w, int h, int watermark, int bitrate, String crf) {
        // All five values are compared as one string, so a failure shows every field at once.
        assertEquals(w + "x" + h + " " + watermark + " " + bitrate + " " + crf,
                a.outputWidth + "x" + a.outputHeight + " " + a.watermarkHeight + " " + ExportConfig.bitrate + " " + a.crf);
    }

    private File export(VideoEditorActivity a, int quality) {
        // Export runs on other threads and posts back to the main looper, so the helper waits for
        // the started activity; the finalVideo path must end in the Movies output folder, and the
        // editor must finish.
        a.findViewById(R.id.btn_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(quality)).setChecked(true);
        dialog.findViewById(R.id.exportVideo).performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent saved = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        File video = new File(saved.getStringExtra("finalVideo"));
        String name = app.getString(R.string.app_name);
        assertTrue(video.getPath(), video.getPath().endsWith("/Movies/" + name + "/" + name + " - VideoOutput/" + video.getName()));
        assertTrue(a.isFinishing());
        return video;
    }

    private static void assertVideo(File video, int w, int h) throws Exception {
        // default=nw=1 prints bare key=value lines; each stream's codec_type, width and height
        // follow one another in that order.
        String facts = new String(MediaFacts.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "default=nw=1", video.getPath()));
        assertTrue(facts, facts.contains("codec_type=video\nwidth=" + w + "\nheight=" + h) && facts.contains("codec_type=audio"));
        // Pulls the duration number out of the whole text; the export must be 2.0 seconds within
        // 0.15.
        double seconds = Double.parseDouble(facts.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(2.0, seconds, 0.15);
        // the chosen images, in their slots' order, through the overlay's clear centre
        assertColour(STEEL_BLUE, pixel(video, 0.5, w / 2, h / 2));
        assertColour(HOT_PINK, pixel(video, 1.6, w / 2, h / 2));
    }

    private static void assertColour(int expected, int actual) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16), each within 40 because
        // encoding moves colours slightly; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(expected >> shift & 255, actual >> shift & 255, 40);
    }

    private static int pixel(File video, double seconds, int x, int y) throws Exception {
        // Seeks to the time, takes one frame, crops a 2x2 block at (x, y) and writes raw RGB to
        // standard output, so the first three bytes are that block's top-left pixel.
        byte[] rgb = MediaFacts.run("ffmpeg", "-ss", "" + seconds, "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return Color.rgb(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
    }

    private static Bitmap render(LottieAnimationView view) {
        // Draws the view at its laid-out size into an ARGB bitmap, so the current frame can be
        // read without a screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
