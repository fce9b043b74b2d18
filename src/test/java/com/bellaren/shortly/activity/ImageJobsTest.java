/*
 * Drives the image-picking screens that follow a template preview, in Robolectric.
 * SelectImageActivity fills each editable slot from device images, and every pick goes through a
 * UCrop round trip that cuts it to the slot's 9:16 shape. VideoEditorActivity can then replace one
 * image through SelectImageOneByOne or reorder them through ArrangeOrderingActivity. The helpers
 * chain: openPicker builds a preview and taps Create, pick taps a gallery cell and runs crop, and
 * pickedEditor picks for every slot and opens the editor. Selection and order live in static
 * fields such as selectedPaths, selectedCount and imagePaths, which the tests read directly.
 */
package com.bellaren.shortly.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bellaren.shortly.DeviceImages;
import com.bellaren.shortly.MediaFacts;
import com.bellaren.shortly.StandInServer;
import com.bellaren.shortly.Wait;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Picking an image per slot, replacing one image from the editor, arranging the order. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {
    /**
     * Device images added in setUp. wide got the larger number (2_000_000 against 1_000_000), and
     * the tests expect the gallery to list it before square.
     */
    private File wide, square;

    @Before
    public void setUp() throws Exception {
        // One image each is added to a Family and a Camera album, then installed for the gallery
        // to read.
        StandInServer.get();
        square = DeviceImages.add("Family", "categories/love.png", 1_000_000L);
        wide = DeviceImages.add("Camera", "banners/b1.jpg", 2_000_000L);
        DeviceImages.install();
    }

    /**
     * Runs main-looper tasks due within this many milliseconds of looper time; 0 runs only those
     * already due.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The extras a home-list tap gives the preview of a template ("love_frames": 2 editable 360x640 slots). */
    private static Intent previewIntent(String code, int slots) throws Exception {
        // numbers_of_images is sent as a string. template carries the text of template.json, read
        // from the stubs folder relative to the working directory.
        String base = StandInServer.get().baseUrl();
        return new Intent(RuntimeEnvironment.getApplication(), PreviewTemplate.class).putExtra("id", "1")
                .putExtra("code", code).putExtra("templateType", "lottie").putExtra("numbers_of_images", "" + slots)
                .putExtra("videoTitle", "heart beats").putExtra("userName", "Ava").putExtra("views", "5").putExtra("creates", "0")
                .putExtra("video_link", base + "media/preview.mp4").putExtra("zip_link", base + "media/templates/" + code + ".zip")
                .putExtra("template", new String(Files.readAllBytes(new File("stubs/data/zip-src/" + code + "/template.json").toPath())));
    }

    /** Unzips the template into files/ae as an earlier download by the preview did, unless it is there. */
    private static void extractTemplate(String code) throws Exception {
        // Returns early when files/ae/<code> exists, so a template.json a test has rewritten
        // survives a later openPicker.
        File ae = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ae");
        if (new File(ae, code).exists()) {
            return;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/data/media/templates/" + code + ".zip"))) {
            // Directory entries are skipped because mkdirs on each file's parent makes the
            // folders. Files.copy reads the zip stream only to the end of the current entry, and
            // throws if the target file already exists.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(ae, e.getName());
                if (e.isDirectory()) continue;
                f.getParentFile().mkdirs();
                Files.copy(zip, f.toPath());
            }
        }
    }

    /** Runs the crop the activity asked for and hands its result back; returns the cropped file. */
    private static File crop(Activity activity) {
        // The activity must have asked for UCropActivity with startActivityForResult. The cropper
        // is only created, and whatever result it holds by then is handed back with its code; the
        // looper then runs so the activity can handle it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).getResultCode(), result);
        later(0);
        // The tests expect this output file's name to match the picked image's.
        return new File(UCrop.getOutput(result).getPath());
    }

    private static void tap(RecyclerView list, int position) {
        // The 50 ms idle lets pending layout run first. findViewHolderForAdapterPosition returns
        // null for a position that is not laid out, and the click would then throw.
        later(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        later(0);
    }

    private static float ratio(File image) {
        // Width over height of the decoded file; a 360x640 slot gives 0.5625, which is 9/16.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    private static SelectImageActivity openPicker(String code, int slots, boolean extracted) throws Exception {
        if (extracted) extractTemplate(code);
        // When the template is extracted, Create starts the picker with startActivity. Otherwise
        // it downloads and starts the picker for a result, so the intent comes from the matching
        // queue.
        PreviewTemplate preview = Robolectric.buildActivity(PreviewTemplate.class, previewIntent(code, slots)).setup().get();
        preview.findViewById(R.id.createVideo).performClick();
        later(0);
        Intent next = extracted ? shadowOf(preview).getNextStartedActivity()
                : shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SelectImageActivity.class, next).setup().get();
    }

    private static File pick(SelectImageActivity picker, int position) {
        tap(picker.findViewById(R.id.rv_gallery_images), position);
        return crop(picker);
    }

    /** The app's route to the editor of a downloaded template: preview, Create, the newest device images picked into the slots, done. */
    static VideoEditorActivity pickedEditor(String code, int slots) throws Exception {
        SelectImageActivity picker = openPicker(code, slots, true);
        // Slot i takes gallery position i, so slot 0 gets wide and slot 1 square.
        for (int i = 0; i < slots; i++) {
            pick(picker, i);
        }
        picker.findViewById(R.id.done_select).performClick();
        // Any overlay and audio files the template ships are registered with MediaFacts before the
        // editor is built.
        for (String name : new String[]{"overlay.mp4", "audio.aac", "audio.mp3"}) {
            File media = new File(picker.getFilesDir(), "ae/" + code + "/" + name);
            if (media.exists()) MediaFacts.register(media);
        }
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        shadowOf(picker).clearNextStartedActivities(); // the crops, which were taken as results
        LottieAnimationView lottie = editor.findViewById(R.id.lottieAnimationView);
        // The editor loads its Lottie composition asynchronously, and centreRed needs it.
        Wait.until(() -> lottie.getComposition() != null);
        return editor;
    }

    /** Red of the composition's centre pixel at frame 30, where the first slot's image shows. */
    private static int centreRed(LottieAnimationView lottie) {
        // Needs a laid-out view, since createBitmap throws for a zero width or height.
        lottie.setFrame(30);
        Bitmap bitmap = Bitmap.createBitmap(lottie.getWidth(), lottie.getHeight(), Bitmap.Config.ARGB_8888);
        lottie.draw(new Canvas(bitmap));
        return Color.red(bitmap.getPixel(lottie.getWidth() / 2, lottie.getHeight() / 2));
    }

    @Test
    public void imagesPickedIntoTheirSlotsCroppedToRatioOpenTheEditor() throws Exception {
        SelectImageActivity picker = openPicker("love_frames", 2, true);
        // The gallery holds both device images.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rv_gallery_images)).getAdapter().getItemCount());
        File first = pick(picker, 0);
        File second = pick(picker, 1);

        // Each crop has the slot's 9:16 shape within 0.02, whatever the source's shape.
        assertEquals(9 / 16f, ratio(first), 0.02f);
        assertEquals(9 / 16f, ratio(second), 0.02f);
        // Picks follow gallery order, wide then square, and are stored in selectedPaths in slot
        // order. selectedImages holds the same files.
        assertEquals(Arrays.asList(wide.getName(), square.getName()), Arrays.asList(first.getName(), second.getName()));
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), SelectImageActivity.selectedPaths);
        assertEquals(second.getPath(), SelectImageActivity.selectedImages.get(1).getPath());

        picker.findViewById(R.id.done_select).performClick();
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // filepath is the ae folder itself, not the template's folder; the code and slot count
        // travel alongside it, and the picker finishes.
        assertEquals(new File(picker.getFilesDir(), "ae").getPath() + " love_frames 2",
                editor.getStringExtra("filepath") + " " + editor.getStringExtra("code") + " " + editor.getStringExtra("numbers_of_images"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void whileTheTemplateDownloadsDoneReturnsToThePreview() throws Exception {
        SelectImageActivity picker = openPicker("love_frames", 2, false);
        picker.findViewById(R.id.done_select).performClick();
        // With 0 of 2 slots filled, Done only shows a toast and the picker stays.
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        pick(picker, 0);
        // A tapped slot takes the next crop; cropping a filled slot again does not count twice.
        tap(picker.findViewById(R.id.rv_selected_images), 0);
        // Trace: after the first pick slot 0 is filled and the count is 1. Re-cropping slot 0
        // keeps the count at 1, stores the new path at 0 and moves selectedSlotIndex to 1, the
        // first empty slot. The last pick then fills slot 1.
        File again = pick(picker, 1);
        assertEquals(1, SelectImageActivity.selectedCount);
        assertEquals(again.getPath(), SelectImageActivity.selectedPaths.get(0));
        assertEquals(1, SelectImageActivity.selectedSlotIndex);
        pick(picker, 0);

        picker.findViewById(R.id.done_select).performClick();
        // In the downloading flow, Done with both slots full returns RESULT_OK to the preview
        // instead of starting the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    /** Runs the drawer's slide frames (a frame calls computeScroll). */
    private static void settle(DrawerLayout drawer) {
        // Twenty frames of 50 ms give the drawer one second of looper time to open or close.
        for (int frame = 0; frame < 20; frame++, later(50)) drawer.computeScroll();
    }

    @Test
    public void albumDrawerListsTheDeviceAlbumsAndSwitchesTheGrid() throws Exception {
        SelectImageActivity picker = openPicker("love_frames", 2, true);
        DrawerLayout drawer = picker.findViewById(R.id.drawerLayout);
        picker.findViewById(R.id.ham_burger_icon).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        RecyclerView albums = picker.findViewById(R.id.rv_gallery_album);
        // Three entries for the two albums; entry 2 is Family, which holds only the square image.
        assertEquals(3, albums.getAdapter().getItemCount());
        tap(albums, 2);
        assertEquals("Family (1)", ((TextView) picker.findViewById(R.id.selectedFoldername)).getText().toString());
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rv_gallery_images)).getAdapter().getItemCount());
        // Choosing an album closes the drawer and narrows the grid to that album.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(square.getName(), pick(picker, 0).getName());
    }

    @Test
    public void oneImageReplacedFromTheEditorStripIsCroppedToItsSlot() throws Exception {
        // Added after setUp with the largest number, 3_000_000; the one-by-one gallery is expected
        // to list b2 first.
        File third = DeviceImages.add("Camera", "banners/b2.jpg", 3_000_000L);
        VideoEditorActivity editor = pickedEditor("love_frames", 2);
        LottieAnimationView lottie = editor.findViewById(R.id.lottieAnimationView);
        tap(editor.findViewById(R.id.image_rv), 0);
        // Tapping slot 0 in image_rv asks SelectImageOneByOne for one image. It returns the file
        // URI uncropped, and the editor then starts its own crop to slot 0's shape.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SelectImageOneByOne.class.getName(), request.intent.getComponent().getClassName());
        SelectImageOneByOne oneByOne = Robolectric.buildActivity(SelectImageOneByOne.class, request.intent).setup().get();
        tap(oneByOne.findViewById(R.id.rv_gallery_images), 0);
        Intent chosen = shadowOf(oneByOne).getResultIntent();
        assertEquals(Uri.fromFile(third), chosen.getData());
        shadowOf(editor).receiveResult(request.intent, shadowOf(oneByOne).getResultCode(), chosen);
        later(0);
        File replaced = crop(editor);
        assertEquals(third.getName(), replaced.getName());
        assertEquals(9 / 16f, ratio(replaced), 0.02f);
        // The editor's static imagePaths is updated in place for slot 0.
        assertEquals(replaced.getPath(), VideoEditorActivity.imagePaths.get(0));
        assertTrue(centreRed(lottie) > 150); // indian red banner instead of the steel blue one
    }

    /** Long-presses the first cell, drags it onto the next one, checks the dimmed window, lets go. */
    private static void drag(Activity activity, RecyclerView list) {
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        float dx = cell.getWidth() + 8;
        long down = SystemClock.uptimeMillis();
        // Holding DOWN for a second of looper time makes the press a long press, which starts the
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        later(1000);
        // Four MOVE steps carry the finger one cell width plus 8 px to the right, ending over the
        // next cell.
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
            later(50);
        }
        // While dragging the window dims to brightness 0.2. After release it returns to -1, the
        // platform's no-override value.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0f);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        later(1000);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** Opens the arrange screen from the editor, drags the first image after the second and hands the order back. */
    private static void swapByDrag(VideoEditorActivity editor) {
        // A copy of the order before the drag, because the arrange screen changes imagePaths
        // itself.
        ArrayList<String> before = new ArrayList<>(VideoEditorActivity.imagePaths);
        editor.findViewById(R.id.btn_Reorder).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(VideoEditorActivity.REQUEST_ARRANGE_ORDER, request.requestCode);
        ArrangeOrderingActivity arrange = Robolectric.buildActivity(ArrangeOrderingActivity.class, request.intent).setup().get();
        later(0);
        drag(arrange, arrange.findViewById(R.id.rv_reordering));
        // The swap already shows in the editor's static list when the drag ends, before Done.
        assertEquals(Arrays.asList(before.get(1), before.get(0)), VideoEditorActivity.imagePaths);
        arrange.findViewById(R.id.done_arrange).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());
        // The result carries no data, so the editor is expected to read the new order from
        // imagePaths on RESULT_OK.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        later(0);
    }

    @Test
    public void aNewOrderGoesToTheTemplatesOwnSlotKeys() throws Exception {
        // Extracting first keeps the rewritten template.json through pickedEditor. Picks fill
        // editable slots in listed order, so steel blue goes to image_1 and hot pink to image_0.
        // The non-editable 160x48 image_2 takes no pick.
        extractTemplate("love_frames");
        // the same two slots, listed second first
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ae/love_frames/template.json").toPath(),
                ("{\"elements\":[{\"key\":\"image_1\",\"editable\":1,\"w\":360,\"h\":640},"
                        + "{\"key\":\"image_0\",\"editable\":1,\"w\":360,\"h\":640},"
                        + "{\"key\":\"image_2\",\"editable\":0,\"w\":160,\"h\":48}]}").getBytes());
        VideoEditorActivity editor = pickedEditor("love_frames", 2);
        LottieAnimationView lottie = editor.findViewById(R.id.lottieAnimationView);
        assertTrue(centreRed(lottie) > 200); // the second pick, hot pink, fills image_0
        swapByDrag(editor);
        assertTrue(centreRed(lottie) < 120); // steel blue now fills image_0
    }

    @Test
    public void orderChangedByADragIsAppliedByTheEditor() throws Exception {
        VideoEditorActivity editor = pickedEditor("love_frames", 2);
        LottieAnimationView lottie = editor.findViewById(R.id.lottieAnimationView);
        assertTrue(centreRed(lottie) < 120); // steel blue banner first
        swapByDrag(editor);
        assertTrue(centreRed(lottie) > 200); // hot pink square now first

        // Reopened and left with back, the arrange screen sets RESULT_CANCELED and finishes.
        editor.findViewById(R.id.btn_Reorder).performClick();
        ArrangeOrderingActivity again = Robolectric.buildActivity(ArrangeOrderingActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        again.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }
}
