/*
 * Drives the song picker, the saved-video screen and the creations album through Robolectric,
 * using real media made by ffmpeg so that trims, probes and file sizes can be checked on actual
 * files. Before each test, setUp starts the shared local API server. The song tests then register
 * a Media provider under the authority "media" and fill it with rows whose _data paths point at
 * those files, before the picker activity is built. The saved-video tests write clips into the
 * Movies folder the export uses, open SaveVideoActivity or AlbumActivity on them, and check the
 * intents, toasts, dialogs and file deletions that follow.
 */
package com.bellaren.shortly.activity;

import static android.os.Looper.getMainLooper;
import static com.bellaren.shortly.activity.SearchJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellaren.shortly.MediaFacts;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreationJobsTest {
    private Application app;

    /** The device's media store: rows of real files, answering the caller's selection and order. */
    public static class Media extends ContentProvider {
        /**
         * The database is in memory because the path is null, so each provider a test builds
         * starts empty; onCreate makes its one audio table.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // The picker's selection and order clauses work on these columns; duration is in
            // milliseconds, and in the first test the row with the larger date_added is listed
            // first.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, duration INTEGER, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The caller's projection, selection, arguments and order go straight to SQLite, so
            // the picker's own filter decides which rows come back; in the first test the 5-second
            // song is left out while the 11- and 12-second ones show.
            return db.query("audio", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, such as .../audio/media/1 for
            // the first row; db.insert gives -1 on failure, and that would then be the last
            // segment.
            return Uri.withAppendedPath(uri, "" + db.insert("audio", null, values));
        }

        // the app only reads the store
        @Override
        public String getType(Uri uri) { return null; }
        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs before each test: it starts the shared server once and sets the app's base-URL
     * property, so any network call the screens make goes to it.
     */
    @Before
    public void setUp() {
        StandInServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /** A song made with ffmpeg and scanned into the media store. */
    private void song(Media store, String fileName, int seconds, int added) throws Exception {
        // The file goes in the app's cache folder, and its path becomes the row's _data, which the
        // picker plays and trims.
        File file = new File(app.getCacheDir(), fileName);
        // ffmpeg renders a 440 Hz sine of the given length; -y overwrites an existing file, and
        // the .mp3 or .m4a extension picks the container and codec.
        MediaFacts.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
        MediaFacts.register(file);
        MediaMetadataRetriever scan = new MediaMetadataRetriever();
        scan.setDataSource(file.getPath());
        ContentValues row = new ContentValues();
        // The title is the file name up to its last dot, so "morning rain.mp3" gives "morning
        // rain"; a name with no dot would make lastIndexOf return -1 and substring throw.
        row.put("title", fileName.substring(0, fileName.lastIndexOf('.')));
        row.put("artist", "Band");
        // The duration is read back from the file, not taken from seconds, so it is the length
        // ffmpeg actually wrote; parseInt throws if the retriever finds none.
        row.put("duration", Integer.parseInt(scan.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        row.put("_data", file.getPath());
        row.put("date_added", added);
        store.insert(Uri.parse("content://media/external/audio/media"), row);
    }

    /** A saved creation in Movies/<app>/<app> - VideoOutput, as the export writes it. */
    private File creation(String name) throws Exception {
        String appName = app.getString(R.string.app_name);
        // This is the folder the export writes to, Movies/<app name>/<app name> - VideoOutput
        // under external storage; mkdirs does nothing when it already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies/" + appName + "/" + appName + " - VideoOutput");
        dir.mkdirs();
        File video = new File(dir, name);
        // A one-second 96x160 test pattern in yuv420p, which is quick to make but still a real,
        // playable mp4.
        MediaFacts.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=96x160:d=1", "-pix_fmt", "yuv420p", video.getPath());
        return video;
    }

    /** The screen after an export, as the editor opens it. */
    private SaveVideoActivity saveScreen(File video) {
        // The finalVideo extra carries the path that SaveVideoActivity reads; open is the helper
        // from SearchJobsTest.
        return open(new Intent(app, SaveVideoActivity.class).putExtra("finalVideo", video.getPath()), SaveVideoActivity.class);
    }

    @Test
    public void aDeviceSongIsTrimmedAndBecomesTheEditorsAudio() throws Exception {
        Media store = Robolectric.buildContentProvider(Media.class).create("media").get();
        // The songs get date_added 1, 2 and 3; the 5-second jingle is expected to be filtered out,
        // leaving two rows.
        song(store, "morning rain.mp3", 12, 1);
        song(store, "night drive.mp3", 11, 2);
        song(store, "jingle.mp3", 5, 3);
        MusicSelectActivity music = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
        RecyclerView list = music.findViewById(R.id.rv_songList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is night drive, the newer of the two listed rows (date_added 2 against 1).
        assertEquals("night drive", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ((EditText) music.findViewById(R.id.search_bar_edit_text)).setText("RAIN");
        // The filter runs on the main looper, so the looper is idled before counting; "RAIN"
        // matching "morning rain" shows that the search ignores case.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.title).performClick();
        Dialog cut = ShadowDialog.getLatestDialog();
        assertTrue(cut.isShowing());
        assertEquals("morning rain", ((TextView) cut.findViewById(R.id.music_title)).getText().toString());
        View bar = cut.findViewById(R.id.rangeSeekBar);
        // Lets the dialog finish laying out before the bar is touched, so that the bar has a
        // width.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A down and an up at 40% of the bar's width move the trim start; for the 12-second song,
        // the check below accepts any start between 3 and 6 seconds.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.4f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * 0.4f, 5, 0));
        assertTrue(music.trimStart > 3000 && music.trimStart < 6000);
        cut.findViewById(R.id.dl_select).performClick();
        assertFalse(cut.isShowing());
        // The trim runs off the main thread; Wait.until idles the looper until the picker finishes
        // with its result.
        Wait.until(music::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        File trimmed = new File(VideoEditorActivity.audioPath);
        // The trimmed file is written under files/.tempSound, and its path is left in the editor's
        // static audioPath.
        assertEquals(new File(app.getFilesDir(), ".tempSound"), trimmed.getParentFile());
        String seconds = new String(MediaFacts.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", trimmed.getPath()));
        // The probed duration in seconds must equal the picked span, trimEnd minus trimStart
        // divided by 1000, within 0.2.
        assertEquals((music.trimEnd - music.trimStart) / 1000, Double.parseDouble(seconds.trim()), 0.2);
    }

    @Test
    public void eachPickedSongReleasesTheLastPlayerAndAnUnreadableOneSaysSo() throws Exception {
        Media store = Robolectric.buildContentProvider(Media.class).create("media").get();
        song(store, "morning rain.mp3", 12, 1);
        song(store, "night drive.mp3", 11, 2);
        File unreadable = new File(app.getCacheDir(), "torn.mp3");
        java.nio.file.Files.write(unreadable.toPath(), new byte[100]);
        // Robolectric's player throws this IOException for this path, so picking the song fails on
        // setDataSource the way an unreadable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getPath()), new IOException("unreadable"));
        // Inserted by hand with date_added 3 so that it sorts first; it has no artist.
        ContentValues row = new ContentValues();
        row.put("title", "torn");
        row.put("duration", 15000);
        row.put("_data", unreadable.getPath());
        row.put("date_added", 3);
        store.insert(Uri.parse("content://media/external/audio/media"), row);
        ActivityController<MusicSelectActivity> screen = Robolectric.buildActivity(MusicSelectActivity.class).setup();
        MusicSelectActivity music = screen.get();
        RecyclerView list = music.findViewById(R.id.rv_songList);
        // With torn first, row 1 is night drive and row 2 is morning rain; picking them in turn
        // must leave the first player in END, that is, released.
        list.getChildAt(1).findViewById(R.id.title).performClick();
        MediaPlayer first = music.player;
        list.getChildAt(2).findViewById(R.id.title).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        Dialog cut = ShadowDialog.getLatestDialog();
        cut.findViewById(R.id.cancel).performClick();

        // Row 0 is the unreadable song: the picker shows a toast and opens no trim dialog.
        list.getChildAt(0).findViewById(R.id.title).performClick();
        assertEquals("Unable to play this song", ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isShowing());
        MediaPlayer last = music.player;
        // Taking the screen through pause, stop and destroy must release the player made last.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void cancelBackAndATrimFfmpegRejectsLeaveTheEditorsAudio() throws Exception {
        Media store = Robolectric.buildContentProvider(Media.class).create("media").get();
        song(store, "voice memo.m4a", 10, 1);
        // Set beforehand so the test can see that neither a cancel nor a failed trim replaces it.
        VideoEditorActivity.audioPath = "template audio";
        MusicSelectActivity music = Robolectric.buildActivity(MusicSelectActivity.class).setup().get();
        View row = ((RecyclerView) music.findViewById(R.id.rv_songList)).getChildAt(0);
        row.performClick();
        Dialog cut = ShadowDialog.getLatestDialog();
        cut.findViewById(R.id.cancel).performClick();
        assertFalse(cut.isShowing());

        row.performClick();
        // an AAC song cannot be copied into an .mp3 file
        cut.findViewById(R.id.dl_select).performClick();
        // A failed trim gives no signal to wait on, so the test sleeps while the ffmpeg job ends
        // and then runs whatever it posted.
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();
        // After the failure the picker stays open and the editor's audio is left as it was.
        assertFalse(music.isFinishing());
        assertEquals("template audio", VideoEditorActivity.audioPath);
        // Back sets RESULT_CANCELED and finishes the picker.
        music.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(music).getResultCode());
        assertTrue(music.isFinishing());
    }

    @Test
    public void theSavedVideoPlaysAndIsSharedToEachAppOrHome() throws Exception {
        File video = creation("clip.mp4");
        SaveVideoActivity saved = saveScreen(video);
        android.widget.VideoView player = saved.findViewById(R.id.videoView);
        // The player starts at once on the given path.
        assertTrue(player.isPlaying());
        assertEquals(video.getPath(), shadowOf(player).getVideoURIString());
        // Passes only if some log line mentioning requestInAppReview was written while the screen
        // opened.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("requestInAppReview")));

        saved.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(saved).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        Uri stream = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out as a content URI under the app's provider authority; reading it
        // through the resolver gives the file's own size, so the URI maps to the real video.
        assertEquals("com.lyricalvideostatusmaker.mvidvideomaker.provider", stream.getAuthority());
        assertEquals(video.length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
        int[] buttons = {R.id.facebook, R.id.insta, R.id.more};
        String[] apps = {"com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            saved.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND + " video/* " + apps[i] + " " + stream, send.getAction() + " " + send.getType()
                    + " " + send.getPackage() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        saved.findViewById(R.id.backHome).performClick();
        Intent home = shadowOf(saved).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Going home starts MainActivity as a new, cleared task and closes this screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void sharingToAMissingAppSaysSo() throws Exception {
        SaveVideoActivity saved = saveScreen(creation("clip.mp4"));
        // With checkActivities(true), starting an activity that nothing handles throws, which is
        // how a missing app shows up to the screen.
        shadowOf(app).checkActivities(true);
        saved.findViewById(R.id.whatsapp).performClick();
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
        saved.findViewById(R.id.insta).performClick();
        assertEquals("App not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationsListsSavedVideosOpensOneAndDeletesItAfterConfirming() throws Exception {
        String name = app.getString(R.string.app_name);
        // Names are the app name plus a millisecond number and _480p; notes.txt and the 100-byte
        // broken.mp4 sit in the same folder, yet only two rows are expected.
        File older = creation(name + "1700000000000_480p.mp4");
        File newer = creation(name + "1700000900000_480p.mp4");
        java.nio.file.Files.write(new File(newer.getParentFile(), "notes.txt").toPath(), new byte[4096]);
        java.nio.file.Files.write(new File(newer.getParentFile(), "broken.mp4").toPath(), new byte[100]);
        MainActivity home = HomeJobsTest.home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.myCreation, 0);
        // The drawer's My Creations item starts AlbumActivity, which is then opened from that
        // intent.
        AlbumActivity album = open(shadowOf(home).getNextStartedActivity(), AlbumActivity.class);
        RecyclerView list = album.findViewById(R.id.video_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(album.displayPaths.containsAll(Arrays.asList(older.getPath(), newer.getPath())));
        // Row order is read from displayPaths rather than assumed, so the test does not depend on
        // how the album sorts.
        File first = new File(album.displayPaths.get(0));
        File second = new File(album.displayPaths.get(1));
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(first.getPath(), open.getStringExtra("finalVideo"));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        open(open, SaveVideoActivity.class);

        row.findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this video?", shadowOf(ask).getMessage().toString());
        // Answering no keeps the file.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(first.exists());
        // The second row's view is kept now, before the deletion shifts positions.
        View secondRow = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the yes answer alone, then a tap on the next row before the screen is laid out again
        while (album.displayPaths.size() == 2) {
            // Runs main-looper tasks one at a time, only until the path leaves displayPaths, so
            // later layout work stays queued.
            shadowOf(getMainLooper()).runOneTask();
        }
        shadowOf(album).clearNextStartedActivities();
        // A tap on the kept second row straight after the removal must still open the second
        // video, not the deleted one.
        secondRow.performClick();
        assertEquals(second.getPath(), shadowOf(album).getNextStartedActivity().getStringExtra("finalVideo"));
        // Once the rest of the queued work has run, the file is gone and one row remains.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        assertTrue(second.delete());
        // With no videos left, a fresh album shows the "No Any Creation Found" toast.
        Robolectric.buildActivity(AlbumActivity.class).setup();
        assertEquals("No Any Creation Found", ShadowToast.getTextOfLatestToast());
    }
}
