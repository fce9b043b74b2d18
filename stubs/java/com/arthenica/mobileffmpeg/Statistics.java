/* Stand-in for mobile-ffmpeg: progress of a running execution (output time in milliseconds). */
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int time;

    public Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "Statistics{executionId=" + executionId + ", time=" + time + "}";
    }
}
