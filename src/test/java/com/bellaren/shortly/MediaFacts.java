/*
 * register runs ffprobe on each file and gives the reported duration and first video size to
 * ShadowMediaPlayer and ShadowMediaMetadataRetriever. The values are keyed by the absolute path,
 * so app code that opens that path gets them. run fails the test on a nonzero exit.
 */
package com.bellaren.shortly;

import static org.junit.Assert.assertEquals;

import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Media facts of real files (duration, video size), read with ffprobe and given to Robolectric's media shadows. */
public final class MediaFacts {

    /** Runs ffmpeg or ffprobe to its end; returns what it wrote to standard output. */
    public static byte[] run(String... command) throws Exception {
        // Standard error is dropped so it cannot fill a pipe and stall the process.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return out;
    }

    public static void register(File... files) throws Exception {
        for (File file : files) {
            // default=nw=1 prints bare key=value lines, such as duration=12.5, width=1280 and
            // height=720.
            String out = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=width,height",
                    "-of", "default=nw=1", file.getPath()));
            Map<String, String> facts = new HashMap<>();
            for (String line : out.split("\n")) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2)
                    facts.putIfAbsent(pair[0], pair[1]);
            }
            DataSource source = DataSource.toDataSource(file.getAbsolutePath());
            // Converts seconds to whole ms, truncated: 12.3456 gives 12345. Without a duration
            // line, parseDouble gets null and throws.
            int ms = (int) (Double.parseDouble(facts.get("duration")) * 1000);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            // Files with no video stream print no width and get only the duration.
            if (facts.containsKey("width")) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, facts.get("width"));
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, facts.get("height"));
            }
        }
    }
}
