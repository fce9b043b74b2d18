package com.bellaren.shortly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Waits for work on other threads (HTTP, files, ffmpeg) whose results come back on the main looper. */
public final class Wait {

    /** Runs the main looper's due tasks until the condition holds, for a minute at most. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            LockSupport.parkNanos(30_000_000);
        }
    }

    /** Runs the main looper's due tasks for a second, for answers that leave nothing to wait for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }
}
