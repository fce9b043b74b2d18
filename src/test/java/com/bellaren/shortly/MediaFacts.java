package com.bellaren.shortly;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Media facts of real files (duration, video size), read with ffprobe and given to Robolectric's media shadows. */
public final class MediaFacts {

    public static void register(File... files) throws Exception {
        for (File file : files) {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=width,height",
                    "-of", "default=nw=1", file.getPath()).start();
            Map<String, String> facts = new HashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] kv = line.split("=", 2);
                    if (kv.length == 2)
                        facts.putIfAbsent(kv[0], kv[1]);
                }
            }
            p.waitFor();
            DataSource source = DataSource.toDataSource(file.getAbsolutePath());
            int ms = (int) (Double.parseDouble(facts.get("duration")) * 1000);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            if (facts.containsKey("width")) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, facts.get("width"));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, facts.get("height"));
            }
        }
    }
}
