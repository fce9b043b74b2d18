/* Stand-in for mobile-ffmpeg: return codes and the global statistics callback. */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

public class Config {
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static void statistics(long executionId, int timeMs) {
        StatisticsCallback callback = statisticsCallback;
        // Unlike mobile-ffmpeg, which calls the statistics callback directly on the reporting
        // thread, this stub posts it to the main looper.
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(new Statistics(executionId, timeMs)));
    }
}
