/*
 * Lets the user pick a device audio track of at least 10 seconds, trim it in a dialog with a range
 * slider and preview playback, and cut that range to an MP3 with FFmpeg. onCreate loads the tracks
 * from MediaStore and wires the search filter and the list adapter. Picking a song replaces the
 * MediaPlayer, resets the range to the whole track and opens the cut dialog. Play starts a 500 ms
 * handler loop that pauses once playback passes trimEnd. Select passes the range to trimAudio; on
 * success the output path goes to VideoEditorActivity.audioPath and the activity returns
 * RESULT_OK.
 */
package com.bellaren.shortly.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.jaygoo.widget.RangeSeekBar;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.bellaren.shortly.AppUtils;
import com.bellaren.shortly.adapter.SongListAdapter;
import com.bellaren.shortly.model.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MusicSelectActivity extends AppCompatActivity {

    private ImageView backButton;

    RecyclerView songList;
    EditText searchBar;
    TextView titleView;
    TextView durationView;
    ImageView playPauseButton;
    AppCompatImageView cancelButton;
    CardView selectButton;

    /**
     * Built once in setupCutDialog and reused for every song; the per-song listeners are attached
     * in onSongSelected.
     */
    Dialog cutDialog;
    /**
     * One player per selected song; it is released on the next selection and in onDestroy.
     */
    MediaPlayer player;
    SongListAdapter musicAdapter;

    ArrayList<MediaItem> tracks;

    RangeSeekBar rangeSeekBar;
    Handler handler;
    /**
     * The trim range in milliseconds, read by the progress loop and by Select; a new selection
     * resets it to the whole track.
     */
    int trimStart = 0;
    int trimEnd = 0;
    /**
     * Kept in a field so pause, the loop itself and onDestroy can remove the pending callback.
     */
    Runnable progressRunnable;

    private void bindViews() {
        this.songList = (RecyclerView) findViewById(R.id.rv_songList);
        this.searchBar = (EditText) findViewById(R.id.search_bar_edit_text);
        this.backButton = (ImageView) findViewById(R.id.back);
    }


    private void onBackClick(View view) {
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    private void pausePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Sets up the dialog views and the play/pause toggle once. The range listener and the Cancel
     * and Select handlers depend on the chosen song, so they are set per selection.
     */
    private void setupCutDialog() {
        cutDialog = new Dialog(MusicSelectActivity.this, R.style.MyAlertDialog);
        cutDialog.setContentView(R.layout.dailog_audio_cut);
        Window window = cutDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.VideoQualityDialogAnimation;
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        rangeSeekBar = cutDialog.findViewById(R.id.rangeSeekBar);
        titleView = cutDialog.findViewById(R.id.music_title);
        durationView = cutDialog.findViewById(R.id.music_duration);
        durationView.setText(formatTime(0));
        playPauseButton = cutDialog.findViewById(R.id.dl_playpause);
        cancelButton = cutDialog.findViewById(R.id.cancel);
        selectButton = cutDialog.findViewById(R.id.dl_select);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                        playPauseButton.setImageResource(R.drawable.pause);
                        // Every 500 ms it updates the time label. Past trimEnd it pauses and
                        // rewinds to trimStart. Because it polls, playback can overrun trimEnd by
                        // up to about half a second: with trimEnd 30000 and checks at 29800 and
                        // 30300, it stops at 30300.
                        progressRunnable = new Runnable() {
                            @Override
                            public void run() {
                                durationView.setText(formatTime(player.getCurrentPosition()));
                                if (player.getCurrentPosition() > trimEnd) {
                                    player.pause();
                                    playPauseButton.setImageResource(R.drawable.play);
                                    handler.removeCallbacks(progressRunnable);
                                    player.seekTo(trimStart);
                                } else {
                                    handler.postDelayed(this, 500);
                                }
                            }
                        };
                        handler.postDelayed(progressRunnable, 500);
                    } else {
                        // Removing the callback before pausing stops the loop from rescheduling
                        // itself.
                        handler.removeCallbacks(progressRunnable);
                        player.pause();
                        playPauseButton.setImageResource(R.drawable.play);
                    }
                }
            }
        });
    }

    /**
     * Converts milliseconds to "mm:ss", or to "hh:mm:ss" from one hour up. 65000 gives "01:05" and
     * 3725000 gives "01:02:05". The int cast wraps values above Integer.MAX_VALUE.
     */
    public String formatTime(long time) {
        int duration = (int) time;

        int hours = duration / 3600000;
        int minutes = (duration / 60000) % 60;
        int seconds = (duration % 60000) / 1000;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Always gives "hh:mm:ss", the form passed to FFmpeg, so 90500 becomes "00:01:30". The
     * sub-second part is dropped, which means cuts fall on whole seconds.
     */
    public String formatTimeFull(long time) {
        int duration = (int) time;

        int hours = duration / 3600000;
        int minutes = (duration / 60000) % 60;
        int seconds = (duration % 60000) / 1000;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }

    /**
     * Only pauses the player; it is released in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The loop is removed before release, because the runnable calls getCurrentPosition,
            // which throws IllegalStateException on a released player.
            handler.removeCallbacks(progressRunnable);
            player.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_select);
        bindViews();
        AppUtils.loadBannerAd(this);
        backButton.setOnClickListener(view -> onBackClick(view));
        setupCutDialog();
        tracks = loadTracks();

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text re-filters; clearing the field shows every track again.
                if (!charSequence.toString().isEmpty()) {
                    filterTracks(charSequence.toString().toLowerCase());
                } else {
                    musicAdapter.setSongs(tracks);
                }

            }

            // Matches on getPath() only, case-insensitively since the keyword is already
            // lowercased, and replaces the adapter's list with the matches.
            void filterTracks(String keyword) {
                ArrayList<MediaItem> filteredTracks = new ArrayList<>();
                for (MediaItem m : tracks) {
                    if (m.getPath().toLowerCase().contains(keyword)) {
                        filteredTracks.add(m);
                    }
                }
                musicAdapter.setSongs(filteredTracks);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Bound to the main looper, so the progress runnable can touch views directly.
        handler = new Handler(Looper.getMainLooper());

        songList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        musicAdapter = new SongListAdapter(this, tracks);
        songList.setAdapter(musicAdapter);
        musicAdapter.setListener(new SongListAdapter.SongSelectionListener() {
            @Override
            public void onSongSelected(int pos, ArrayList<MediaItem> tracks) {
                // The previous song's player is released before a new one is made for this song.
                if (player != null) {
                    player.release();
                    playPauseButton.setImageResource(R.drawable.play);
                }
                titleView.setText(tracks.get(pos).getPath());
                durationView.setText(tracks.get(pos).getName());
                rangeSeekBar.setProgressDescription("0");
                // getName() is parsed and used as the range end and as trimEnd in milliseconds; a
                // non-numeric value throws NumberFormatException.
                rangeSeekBar.setRange(0, Float.parseFloat(tracks.get(pos).getName()));
                rangeSeekBar.setValue(0, Float.parseFloat(tracks.get(pos).getName()));
                trimStart = 0;
                trimEnd = Integer.parseInt(tracks.get(pos).getName());
                rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                        if (isFromUser) {
                            // Dragging seeks the preview to the left thumb. Only user changes are
                            // handled, so setting the range from code does not seek.
                            player.seekTo((int) leftValue);
                            trimStart = (int) leftValue;
                            trimEnd = (int) rightValue;
                            rangeSeekBar.setLeftProgressDescription(formatTime((int) leftValue));
                            rangeSeekBar.setRightProgressDescription(formatTime(trimEnd));
                        }
                    }
                });

                // A fresh MediaPlayer for each selection; prepare() blocks until ready. A song that
                // cannot be opened says so and shows no cut dialog.
                player = new MediaPlayer();
                try {
                    player.setDataSource(MusicSelectActivity.this, tracks.get(pos).getUri());
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(MusicSelectActivity.this, "Unable to play this song", Toast.LENGTH_SHORT).show();
                    return;
                }
                cutDialog.show();

                // Re-attached on each selection so the handlers capture this song's pos and
                // tracks.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cutDialog.dismiss();
                        pausePlayer();
                    }
                });

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cutDialog.dismiss();
                        // Output goes to an app-private ".tempSound" folder, created if it is
                        // absent. The timestamp in the file name makes each trim a new file.
                        String destFileDir = getFilesDir() + "/" + ".tempSound";
                        File sounds = new File(destFileDir);
                        if (!sounds.exists()) sounds.mkdirs();
                        // Example: trimStart 15000 and trimEnd 45000 give 30000, passed as "-t
                        // 00:00:30".
                        int duration = trimEnd - trimStart;
                        player.pause();
                        // The source path is taken back from the Uri that loadTracks parsed from
                        // the _data file path.
                        trimAudio(tracks.get(pos).getUri().getPath(), formatTimeFull(trimStart), formatTimeFull(duration), destFileDir + "/trimmedAudio" + System.currentTimeMillis() + ".mp3");
                    }
                });


            }
        });


    }


    /**
     * Runs FFmpeg asynchronously. "-ss" before "-i" seeks the input, "-t" limits the length and
     * "-c copy" copies the stream without re-encoding. Only a return code of 0 stores the result
     * and finishes; any other code leaves the activity open.
     */
    public void trimAudio(String src, String start, String duration, String dest) {
        String[] cmds = new String[]{
                "-ss", "" + start,
                "-i", src,
                "-t", "" + duration,
                "-c", "copy",
                dest
        };
        Log.d("ParsingErrorCheck", "" + Arrays.asList(cmds));
        FFmpeg.executeAsync(cmds, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    // A static hand-off: the caller reads audioPath when it gets RESULT_OK.
                    VideoEditorActivity.audioPath = dest;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // Registered globally on Config after the job is started; it only logs progress.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                Log.d("FFMPEG", "apply: " + newStatistics);

            }
        });
    }

    /**
     * Queries external audio with a duration of at least 10000 ms (9999 ms is excluded), newest
     * first. It copies the title, artist, duration and _data path into MediaItem, with the path
     * parsed as a Uri. A null cursor yields an empty list, and the cursor is closed in every
     * non-null case.
     */
    public ArrayList<MediaItem> loadTracks() {
        ArrayList<MediaItem> songs = new ArrayList<>();
        String selection = MediaStore.Audio.Media.DURATION + ">= 10000";
        String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        Cursor cursor = getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                null,
                sortOrder
        );

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                String music_path = cursor.getString(cursor.getColumnIndex("_data"));
                MediaItem m = new MediaItem();
                m.setTitle(title);
                m.setArtist(artist);
                m.setUri(Uri.parse(music_path));
                m.setDuration(duration);
                songs.add(m);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }
}
