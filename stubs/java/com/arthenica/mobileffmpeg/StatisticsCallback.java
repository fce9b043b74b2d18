/* Stand-in for mobile-ffmpeg: progress statistics listener, called on the main thread. */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
