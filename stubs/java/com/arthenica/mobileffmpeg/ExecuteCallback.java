/* Stand-in for mobile-ffmpeg: result of an async execution, called on the main thread. */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
