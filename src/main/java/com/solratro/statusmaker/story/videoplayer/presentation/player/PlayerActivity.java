/*
 * onCreate builds a SimpleExoPlayer, binds it to the layout's player view, queues one item per
 * video and seeks to the selected one before prepare. onPause pauses the player and onDestroy
 * releases it; nothing here resumes playback.
 */
package com.solratro.statusmaker.story.videoplayer.presentation.player;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lyricalvideostatusmaker.mvidvideomaker.R;
import com.solratro.statusmaker.videoplayer.data.model.VideoSource;

/**
 * Plays the "videoSource" extra: every video of the list in order, starting with the selected one
 * at its saved position.
 */
public class PlayerActivity extends AppCompatActivity {
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        VideoSource source = (VideoSource) getIntent().getSerializableExtra("videoSource");
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        // Items keep list order, so the selected index is also the player's item index for seekTo.
        for (VideoSource.SingleVideo video : source.getVideos()) {
            player.addMediaItem(MediaItem.fromUri(video.getUrl()));
        }
        int index = source.getSelectedSourceIndex();
        // With index 2 and watchedLength 15000, playback starts at the third video, 15 s in.
        player.seekTo(index, source.getVideos().get(index).getWatchedLength());
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
