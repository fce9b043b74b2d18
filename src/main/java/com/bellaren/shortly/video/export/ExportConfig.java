package com.bellaren.shortly.video.export;

import java.io.File;

/**
 * Settings of the next export (set by the editor before it starts one) and the listener that
 * follows it.
 */
public class ExportConfig {
    public static int bitrate = 6000000;
    public static int frameRate = 29;

    public interface ExportProgressListener {
        void onProgress(float progress);

        void onComplete(File outputFile);
    }
}
